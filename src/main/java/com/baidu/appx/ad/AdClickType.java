package com.baidu.appx.ad;

/**
 * Enumeration of what a click on an ad does ("adct")
 */
public enum AdClickType
{
    /**
     * These numbers are the codes fromValue matches, so each must stay unique.
     */
    CLICK_OPEN_WEB(0), CLICK_DOWNLOAD_APP(1), CLICK_OPEN_APP(2);

    /**
     * Linear search over the constants; any unmatched code falls back to CLICK_OPEN_WEB.
     */
    public static AdClickType fromValue(int v)
    {
        AdClickType[] vs = values();
        for (int i = 0; i < vs.length; ++i)
        {
            if (vs[i].value == v)
            {
                return vs[i];
            }
        }
        // Unknown codes, such as 7, become CLICK_OPEN_WEB.
        return CLICK_OPEN_WEB;
    }

    private int value;

    private AdClickType(int val)
    {
        value = val;
    }

    public final int getValue()
    {
        return value;
    }
}
