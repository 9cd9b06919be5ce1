package com.baidu.appx.imageutil;

/**
 * Told when a download ends: error is null on success, and path then names the downloaded file.
 */
public interface DownloadCallback {
	void onComplete(Error error, String url, String path);
}
