package com.baidu.appx.ad;

/**
 * Enumeration of the side an ad comes in from ("ad_direction")
 */
public enum AdDirection
{
    /**
     * These numbers are the codes fromValue matches, so each must stay unique.
     */
    DIRECTION_UP(0), DIRECTION_DOWN(1), DIRECTION_LEFT(2), DIRECTION_RIGHT(3);

    /**
     * Linear search over the constants; any unmatched code falls back to DIRECTION_UP.
     */
    public static AdDirection fromValue(int v)
    {
        AdDirection[] vs = values();
        for (int i = 0; i < vs.length; ++i)
        {
            if (vs[i].value == v)
            {
                return vs[i];
            }
        }
        // Unknown codes, such as 9, become DIRECTION_UP.
        return DIRECTION_UP;
    }

    private int value;

    private AdDirection(int val)
    {
        value = val;
    }

    public final int getValue()
    {
        return value;
    }
}
