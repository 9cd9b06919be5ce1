/*
 * Handles the banner API reply for AdCache, taking the ad id from the connection tag. With JSON,
 * it parses an AdItem into the matching entry and adds the number of non-empty image URLs (adi,
 * icon, background) to the pending count. It then starts one named download per URL with the cache
 * as callback, and that callback's onComplete counts the entry down. A null JSON object removes
 * the entry and calls its waiting callbacks with a null item.
 */
package com.baidu.appx.ad;

import com.baidu.appx.imageutil.DownloadImageManager;
import com.baidu.appx.net.HttpConnection;
import com.baidu.appx.payload.ApiListener;
import com.baidu.appx.result.ApiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import org.json.JSONObject;

final class AdCacheListener extends ApiListener
{
	final AdCache cache;
	
	AdCacheListener(AdCache cache)
	{
		super();
		this.cache = cache;
	}
	
    @Override
    public final void onResponse(final HttpConnection conn, final ApiResult result, final JSONObject adJsonObject)
    {
        // A reply without a tag is ignored.
        String adId = (String) conn.tag;
        if (adId != null)
        {
            if (adJsonObject != null)
            {
                AdItem adItem = AdItem.fromJson(adJsonObject);
                HashMap<String, Object> cacheData = cache.findEntry(adId);
                // If removeAd dropped the entry before the reply arrived, the parsed item is
                // discarded.
                if (cacheData != null)
                {
                    // The item and the count are stored before downloads start, so a completion
                    // reported inside downloadNamed already finds both.
                    cacheData.put("KEY_AD_ITEM", adItem);
                    appendPendingImageCount(cache, adItem, cacheData);
                    updateDownloadImages(cache, adItem, cacheData);
                    // With no images to fetch, the pending count stays 0, so the entry is marked
                    // ready here. Otherwise onComplete finishes it.
                    if (AdCache.getPendingImageCount(cacheData) == 0)
                    {
                        cacheData.put("KEY_IMAGE_TO_LOAD", Integer.valueOf(-1));
                        AdCache.notifyCallbacks(cacheData);
                    }
                }
            }
            else
            {
                HashMap<String, Object> cacheData = cache.findEntry(adId);
                // With no entry, findEntry gives null; remove(null) changes nothing and
                // notifyCallbacks ignores null.
                cache.getEntries().remove(cacheData);
                AdCache.notifyCallbacks(cacheData);
            }
        }
    }

    void appendPendingImageCount(final AdCache cache, AdItem adItem, HashMap<String, Object> cacheData)
    {
        if (adItem != null && cacheData != null)
        {
            // Adds to the current count, which is 0 for an entry created by requestAd.
            int count = AdCache.getPendingImageCount(cacheData);
            ArrayList<String> imagesToLoad = new ArrayList<String>();
            String[] originalImages = {
                adItem.idSource().getAdId(),
                adItem.styleSource().getIconUrl(),
                adItem.styleSource().getBackgroundImage()
            };

            // This filter must match the one in updateDownloadImages so that the count equals the
            // downloads started; e.g. adi "p.png", adicon "" and bgimage "q.jpg" add 2.
            for (int i = 0; i < originalImages.length; ++i)
            {
                String request = originalImages[i];
                if (request != null && request.length() > 0)
                {
                    imagesToLoad.add(request);
                }
            }
            count += imagesToLoad.size();
            cacheData.put("KEY_IMAGE_TO_LOAD", Integer.valueOf(count));
        }
    }

    void updateDownloadImages(final AdCache cache, AdItem adItem, HashMap<String, Object> cacheData)
    {
        if (adItem != null && cacheData != null)
        {
            ArrayList<String> urlsToDownload = new ArrayList<String>();
            String[] requestedUrls = { adItem.idSource().getAdId(), adItem.styleSource().getIconUrl(), adItem.styleSource().getBackgroundImage() };
            for (int i = 0; i < requestedUrls.length; ++i)
            {
                String urlToDownload = requestedUrls[i];
                if (urlToDownload != null && urlToDownload.length() > 0)
                {
                	urlsToDownload.add(urlToDownload);
                }
            }

            ListIterator<String> it = urlsToDownload.listIterator();
            while (it.hasNext())
            {
                String fileName = it.next();
                // The prefix ties the files to this ad so that AdCache.removeAd can delete them.
                String id = "SPECAIL_ADID_" + cacheData.get("KEY_AD_ID") + "_";
                DownloadImageManager.getInstance().downloadNamed(fileName, id, cache);
            }
        }
    }
}
