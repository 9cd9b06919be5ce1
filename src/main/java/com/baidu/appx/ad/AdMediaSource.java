package com.baidu.appx.ad;

/**
 * Only reads the media address; it gives no way to change it.
 */
public interface AdMediaSource
{
    String getMediaUrl();
}
