/*
 * Runs on a background thread to open the task's HTTP stream and stores it, wrapped or null, on
 * the owner. It then posts to errorHandler either an empty message, which starts the file
 * download, or an Error.
 */
package com.baidu.appx.imageutil;

import android.os.Message;

import java.io.InputStream;

final class StreamRunnable implements Runnable {

	final DownloadImageManager owner;
	
	StreamRunnable(DownloadImageManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			InputStream stream = DownloadImageManager.openStream(owner.currentUrl);
			owner.currentStream = (stream == null ? null : new ResettableStream(stream));
			owner.errorHandler.sendEmptyMessage(0);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Message message = new Message();
			message.obj = new Error("DownloadImageMng: getImageStream exception");
			owner.errorHandler.sendMessage(message);
		}
	}
}
