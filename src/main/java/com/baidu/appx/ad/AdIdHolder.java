/*
 * View over an AdItem's adId; setAdId stores the UrlUtil.toLocalUrl form of its argument, not the
 * raw value.
 */
package com.baidu.appx.ad;

import com.baidu.appx.imageutil.UrlUtil;

final class AdIdHolder implements AdIdSource
{
	final AdItem item;
	
	AdIdHolder(AdItem item)
	{
		this.item = item;
	}
	
	@Override
    public final String getAdId()
    {
        return item.adId;
    }

    @Override
    public final void setAdId(String localUrl) {
      item.adId = UrlUtil.toLocalUrl(localUrl);
    }

}
