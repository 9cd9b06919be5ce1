package com.baidu.appx.ad;

/**
 * Enumeration of request advertising style type
 */
public enum AdType
{
    /**
     * fromValue maps these codes back to constants; getValue returns them.
     */
    ADTYPE_DIALOG(1), ADTYPE_HOR(2), ADTYPE_FULL(3), ADTYPE_OTHER(5);

    /**
     * Linear search by code; an unknown code, including 0 or 4, returns ADTYPE_HOR rather than
     * null.
     */
    public static AdType fromValue(int v)
    {
        AdType[] vs = values();
        for (int i = 0; i < vs.length; ++i)
        {
            if (vs[i].value == v)
            {
                return vs[i];
            }
        }
        return ADTYPE_HOR;
    }

    private int value;

    private AdType(int val)
    {
        value = val;
    }

    public final int getValue()
    {
        return value;
    }
}
