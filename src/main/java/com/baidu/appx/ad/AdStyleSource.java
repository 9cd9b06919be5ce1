package com.baidu.appx.ad;

/**
 * The two setters let the background image and the icon be replaced, so a getter may return a
 * value set later.
 */
public interface AdStyleSource
{
    String getAdTitle();

    String getAdSummary();

    String getTextColor();

    String getBackgroundColor();

    String getBackgroundImage();

    void setBackgroundImage(String processedUrl);

    String getIconUrl();

    void setIconUrl(String localIconSource);
}
