package com.baidu.appx.ad;

/**
 * Called once an ad and its images are ready; the item is null when there is no ad.
 */
public interface AdCallback
{
    /**
     * The item is null when there is no ad, so read it only after a null check.
     */
    void onAdItemReady(AdItem item);
}
