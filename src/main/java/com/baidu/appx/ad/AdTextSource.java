package com.baidu.appx.ad;

/**
 * setBackgroundImage can replace the background, so getBackgroundImage may return a value set
 * later.
 */
public interface AdTextSource
{
    String getAdTitle();

    String getAdSummary();

    String getTextColor();

    String getBackgroundColor();

    String getBackgroundImage();

    void setBackgroundImage(String image);
}
