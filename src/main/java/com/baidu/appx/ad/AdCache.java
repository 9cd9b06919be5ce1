/*
 * Keeps one in-memory entry per ad id and passes a finished AdItem to every callback waiting on
 * it. Each entry is a map holding the id, a callback list, a count of pending images and, once the
 * API replies, the parsed item. requestAd either joins an existing entry or creates one and asks
 * the API for a banner. AdCacheListener then stores the item and starts image downloads with this
 * cache as their callback. Each onComplete rewrites the matching fields to local URLs and counts
 * down; at zero the count becomes -1, meaning ready, and the waiting callbacks are called and
 * cleared.
 */
package com.baidu.appx.ad;

import com.baidu.appx.imageutil.DownloadCallback;
import com.baidu.appx.imageutil.DownloadImageManager;
import com.baidu.appx.payload.ApiClient;
import com.baidu.appx.payload.ApiListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public final class AdCache implements DownloadCallback
{
	/**
	 * One listener serves every banner request made here; it carries this cache so that replies
	 * can find their entries.
	 */
	private ApiListener listener = new AdCacheListener(this);
    /**
     * Keys per entry: KEY_AD_ID, KEY_CALLBACKS, KEY_IMAGE_TO_LOAD (0 when new, positive while
     * downloads run, -1 when ready) and KEY_AD_ITEM once parsed. The list is created lazily, so
     * read it through getEntries.
     */
    private ArrayList<HashMap<String, Object>> entries;

    private static final class AdCacheHolder
    {
        static AdCache instance = new AdCache();
    }

    private AdCache()
    {
        super();
    }

    public static AdCache getInstance()
    {
        return AdCacheHolder.instance;
    }

    @Override
    public final void onComplete(Error error, String oldUrl, String newLocalUrl)
    {
        if (error == null)
        {
            replaceAdResource(oldUrl, newLocalUrl);
        }
        else
        {
            // A failed download still counts down, with "" as the replacement, so the entry can
            // reach ready instead of staying pending.
            replaceAdResource(oldUrl, "");
        }
    }

    public final void removeAd(String adId)
    {
        HashMap<String, Object> cacheData = findEntry(adId);
        if (cacheData != null)
        {
        	// This is the same id string that updateDownloadImages passes to downloadNamed, so the
        	// call targets this ad's downloaded files.
        	String id = "SPECAIL_ADID_" + adId + "_";
        	DownloadImageManager.getInstance().deleteCachedFiles(id);
            getEntries().remove(cacheData);
        }
    }

    private void replaceAdResource(String oldUrl, String localUrl)
    {
        // Scans every entry, so a URL shared by several ads is resolved in each of them; entries
        // still waiting for the API reply have no item and are skipped.
        for (int i = 0; i < getEntries().size(); ++i)
        {
            HashMap<String, Object> item = getEntries().get(i);
            AdItem adItem = (AdItem)item.get("KEY_AD_ITEM");
            if (adItem != null)
            {
            	int count = 0;
                if (adItem.idSource().getAdId().equals(oldUrl))
                {
                	++count;
                	adItem.idSource().setAdId(localUrl);
                }
                
                if (adItem.styleSource().getIconUrl().equals(oldUrl))
                {
                	++count;
                	adItem.styleSource().setIconUrl(localUrl);
                }
                
                if (adItem.styleSource().getBackgroundImage().equals(oldUrl))
                {
                	++count;
                	adItem.styleSource().setBackgroundImage(localUrl);
                }
                
                if (count > 0)
                {
                	item.put("KEY_AD_ITEM", adItem);
                	
                	// Example: with 2 images pending and one field matching, 1 is left; the next
                	// match leaves 0, which is stored as -1 and fires the callbacks. A URL used in
                	// two fields subtracts 2 at once.
                	int toLoadCount = getPendingImageCount(item) - count;
                	if (toLoadCount <= 0)
                	{
                		toLoadCount = -1;
                	}
                    item.put("KEY_IMAGE_TO_LOAD", Integer.valueOf(toLoadCount));

                    if (toLoadCount <= 0)
                    {
                        notifyCallbacks(item);
                    }
                }
            }
        }
    }

    final ArrayList<HashMap<String, Object>> getEntries()
    {
        if (entries == null)
        {
            entries = new ArrayList<HashMap<String, Object>>();
        }
        return entries;
    }

    final HashMap<String, Object> findEntry(String adId)
    {
        HashMap<String, Object> result = null;

        ListIterator<HashMap<String, Object>> it = getEntries().listIterator();
        while (it.hasNext())
        {
            HashMap<String, Object> item = it.next();
            if (item.get("KEY_AD_ID").equals(adId))
            {
                result = item;
                break;
            }
        }

        return result;
    }

    static int getPendingImageCount(HashMap<String, Object> cacheData)
    {
        Integer count = (Integer) cacheData.get("KEY_IMAGE_TO_LOAD");
        return count == null ? 0 : count.intValue();
    }

    static void notifyCallbacks(HashMap<String, Object> cacheData)
    {
        if (cacheData != null)
        {
            AdItem item = (AdItem) cacheData.get("KEY_AD_ITEM");
            ArrayList<AdCallback> callbacks = (ArrayList<AdCallback>) cacheData.get("KEY_CALLBACKS");
            // Copy and clear before calling, so a callback that re-enters requestAd adds itself to
            // the emptied list instead of the one being iterated; each waiting callback is called
            // once per notify.
            ArrayList<AdCallback> callbacksClone = new ArrayList<AdCallback>(callbacks);
            callbacks.clear();

            ListIterator<AdCallback> it = callbacksClone.listIterator();
            while (it.hasNext())
            {
                AdCallback callback = it.next();
                callback.onAdItemReady(item);
            }
        }
    }

    public final void requestAd(String adId, int adWidth, int adHeight, AdPosition adPosition, AdType adType,
            AdCallback callback)
    {
        HashMap<String, Object> cacheData = findEntry(adId);
        if (cacheData != null)
        {
            ArrayList<AdCallback> callbacks = (ArrayList<AdCallback>) cacheData.get("KEY_CALLBACKS");
            if (!callbacks.contains(callback))
            {
                callbacks.add(callback);
                cacheData.put("KEY_CALLBACKS", callbacks);
            }
            // Only -1 means ready; 0 or a positive count means the reply or the downloads are
            // still outstanding, and the callback waits.
            boolean pending = getPendingImageCount(cacheData) != -1;
            if (!pending)
            {
                notifyCallbacks(cacheData);
            }
        }
        else
        {
        	cacheData = new HashMap<String, Object>();
        	cacheData.put("KEY_AD_ID", adId);

            ArrayList<AdCallback> newCallbacks = new ArrayList<AdCallback>();
            newCallbacks.add(callback);
            cacheData.put("KEY_CALLBACKS", newCallbacks);
            cacheData.put("KEY_IMAGE_TO_LOAD", Integer.valueOf(0));
            getEntries().add(cacheData);

            // Only the first request for an id reaches the API; later requests join this entry.
            ApiClient.requestBanner(adId, adWidth, adHeight, adPosition, adType, listener);
        }
    }
}
