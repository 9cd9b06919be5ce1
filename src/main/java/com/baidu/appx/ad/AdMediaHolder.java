/*
 * Read-only view returning the wrapped AdItem's mediaUrl, parsed from "adm".
 */
package com.baidu.appx.ad;

final class AdMediaHolder implements AdMediaSource
{
	final AdItem item;
	
	AdMediaHolder(AdItem item)
	{
		this.item = item;
	}
	
	@Override
    public final String getMediaUrl()
    {
    	return item.mediaUrl;
    }
}
