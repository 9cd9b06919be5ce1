package com.baidu.appx.ad;

/**
 * The id can be replaced with setAdId after creation, so a later getAdId may differ.
 */
public interface AdIdSource
{
    String getAdId();

    void setAdId(String idSource);
}
