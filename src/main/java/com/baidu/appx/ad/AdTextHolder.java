/*
 * Text-oriented view over an AdItem's title, summary, colours and background image. It wraps the
 * same item as the other views, so a background set here is what AdStyleHolder.getBackgroundImage
 * then returns.
 */
package com.baidu.appx.ad;

import com.baidu.appx.imageutil.UrlUtil;

final class AdTextHolder implements AdTextSource
{
	final AdItem item;
	
	AdTextHolder(AdItem item)
	{
		this.item = item;
	}
	
	@Override
    public final String getAdTitle()
    {
        return item.adTitle;
    }
	
	@Override
    public final String getAdSummary()
    {
        return item.adSummary;
    }
	
	@Override
    public final void setBackgroundImage(String image)
    {
    	item.backgroundImage = UrlUtil.toLocalUrl(image);
    }
    
	@Override
    public final String getBackgroundImage()
    {
        return item.backgroundImage;
    }
	
	@Override
    public final String getTextColor()
    {
        return item.textColor;
    }
	
	@Override
    public final String getBackgroundColor()
    {
        return item.backgroundColor;
    }
}
