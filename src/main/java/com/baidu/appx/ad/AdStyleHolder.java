/*
 * View over an AdItem's title, summary, colours, icon and background. Getters return the fields as
 * stored. The two setters store UrlUtil.toLocalUrl of their argument, which is how AdCache swaps a
 * downloaded icon or background for its local URL.
 */
package com.baidu.appx.ad;

import com.baidu.appx.imageutil.UrlUtil;

final class AdStyleHolder implements AdStyleSource
{
	final AdItem item;
	
	AdStyleHolder(AdItem item)
	{
		this.item = item;
	}
	
    @Override
	public final String getAdTitle()
	{
		return item.adTitle;
	}

    @Override
	public final void setBackgroundImage(String processedUrl)
	{
		// Writes the same field that AdTextHolder.setBackgroundImage writes.
		item.backgroundImage = UrlUtil.toLocalUrl(processedUrl);
	}

    @Override
	public final String getTextColor()
	{
		return item.textColor;
	}

    @Override
	public final String getAdSummary()
	{
		return item.adSummary;
	}

    @Override
	public final String getBackgroundImage()
	{
		return item.backgroundImage;
	}

    @Override
	public final String getBackgroundColor()
	{
		return item.backgroundColor;
	}

    @Override
	public final String getIconUrl()
	{
		return item.iconUrl;
	}

    @Override
	public final void setIconUrl(String localIconSource)
	{
		item.iconUrl = UrlUtil.toLocalUrl(localIconSource);
	}
}
