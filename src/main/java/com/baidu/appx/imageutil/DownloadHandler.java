/*
 * Finishes the current download on this handler's looper thread. It reports the result through the
 * owner's callback, clears the owner's task state, drops the finished task from the queue head and
 * starts the next task.
 */
package com.baidu.appx.imageutil;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {

	final DownloadImageManager owner;
	
	DownloadHandler(DownloadImageManager owner) {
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
			owner.busy = false;

			if (owner.getTaskQueue().size() > 0) {
				owner.getTaskQueue().remove(0);
			}
			owner.startNextTask();
		}
		else {
			// Async work is finished, send response.

			String fullUrl = owner.currentUrl;
			// The path is computed before currentUrl and currentName are cleared below, and it
			// names the file DownloadRunnable wrote.
			String path = DownloadImageManager.getCachePath(owner.currentUrl, owner.currentName);

			if (owner.callback != null) {
				owner.callback.onComplete(null, fullUrl, path);
			}

			owner.currentUrl = null;
			owner.currentName = null;
			owner.callback = null;
			owner.busy = false;

			if (owner.getTaskQueue().size() > 0) {
				owner.getTaskQueue().remove(0);
			}
			owner.startNextTask();
		}

	}
}
