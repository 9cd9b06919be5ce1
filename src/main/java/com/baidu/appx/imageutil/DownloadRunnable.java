/*
 * Runs on its own thread after the stream is opened. It copies the owner's current stream into the
 * task's cache file, then posts success to downloadHandler or an Error to errorHandler.
 */
package com.baidu.appx.imageutil;

import android.os.Message;

import java.io.File;
import java.io.IOException;

final class DownloadRunnable implements Runnable {

	final DownloadImageManager owner;
	
	DownloadRunnable(DownloadImageManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		String fileName = DownloadImageManager.getCachePath(owner.currentUrl, owner.currentName);
		try {
			File path = new File(DownloadImageManager.cacheDir);
			//create the directory
			if (!path.exists()) {
				// mkdir creates only the last directory level, so the storage directory above it
				// must already exist.
				path.mkdir();
			}
			//download file
			System.out.println("!!!!!!!!!!!!! path = " + fileName);
			IoUtils.writeToFile(fileName, owner.currentStream);

			owner.downloadHandler.sendMessage(owner.downloadHandler.obtainMessage());
		}
		catch(IOException e) {
			e.printStackTrace();
			// A partly written file would later count as cached, so it goes.
			new File(fileName).delete();
			Message message = new Message();
			message.obj = new Error("DownloadImageMng: IOException");
			owner.errorHandler.sendMessage(message);
		}
	}
}
