package com.baidu.appx.ad;

/**
 * Enumeration of request banner advertising location style type
 */
public enum AdPosition
{
    ADPOS_FROM_UP(0), ADPOS_FROM_DOWN(1), ADPOS_FROM_LEFT(2), ADPOS_FROM_RIGHT(3);

    private int value;

    private AdPosition(int val)
    {
        value = val;
    }

    public final int getValue()
    {
        return value;
    }
}
