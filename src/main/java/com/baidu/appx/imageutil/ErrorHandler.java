/*
 * Receives StreamRunnable's outcome and DownloadRunnable's failures. An Error ends the current
 * task the same way DownloadHandler does, and a message without one moves on to the file-writing
 * thread.
 */
package com.baidu.appx.imageutil;

import android.os.Handler;
import android.os.Message;

final class ErrorHandler extends Handler {

	final DownloadImageManager owner;
	
	ErrorHandler(DownloadImageManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj instanceof Error) {
			if (owner.callback != null) {
				owner.callback.onComplete((Error)msg.obj, owner.currentUrl, null);
			}
			owner.currentUrl = null;
			owner.currentName = null;
			owner.callback = null;
			// busy is cleared first because startNextTask does nothing while it is set.
			owner.busy = false;

			if (owner.getTaskQueue().size() > 0) {
				owner.getTaskQueue().remove(0);
			}
			owner.startNextTask();
		}
		else {
			// Start the download on a fresh thread.
			Thread t = new Thread(owner.downloadTask);
			t.start();
		}
	}
}
