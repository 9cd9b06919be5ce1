/*
 * Ad event kinds, each carrying a fixed integer code from 2 through 9 that getValue returns.
 */
package com.baidu.appx.ad;

public enum AdEventType
{
	AdShowSuccessful(2), AdClick(3), AdDialogClose(4), DownloadApp(5), DownloadFinish(6), InstallApp(7), OpenApp(8), OpenWebView(9);

    private final int value;

    private AdEventType(int val)
    {
        value = val;
    }

    public final int getValue()
    {
        return value;
    }
}
