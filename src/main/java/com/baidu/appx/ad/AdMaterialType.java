package com.baidu.appx.ad;

/**
 * Enumeration of an ad's material ("admt")
 */
public enum AdMaterialType
{
    /**
     * These numbers are the codes fromValue matches, so each must stay unique.
     */
    MATERIAL_TEXT(0), MATERIAL_IMAGE(1), MATERIAL_GIF(2);

    /**
     * Linear search over the constants; any unmatched code falls back to MATERIAL_TEXT.
     */
    public static AdMaterialType fromValue(int v)
    {
        AdMaterialType[] vs = values();
        for (int i = 0; i < vs.length; ++i)
        {
            if (vs[i].value == v)
            {
                return vs[i];
            }
        }
        // Unknown codes, such as 5, become MATERIAL_TEXT.
        return MATERIAL_TEXT;
    }

    private int value;

    private AdMaterialType(int val)
    {
        value = val;
    }

    public final int getValue()
    {
        return value;
    }
}
