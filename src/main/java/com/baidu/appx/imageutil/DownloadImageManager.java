/*
 * Queues image downloads and runs them one at a time, caching each one under a file name derived
 * from its URL. downloadNamed answers at once from the cache or appends a task, and startNextTask
 * starts a StreamRunnable thread for the queue head. ErrorHandler then reports an error or starts
 * a DownloadRunnable thread, and DownloadHandler reports the path. currentUrl, currentName,
 * callback, busy and currentStream carry the one active task between those threads and handlers.
 */
package com.baidu.appx.imageutil;

import android.os.Handler;

import com.baidu.appx.encoding.ByteStrings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadImageManager {
	
	// The directory where we store all downloaded files.
	static final String cacheDir = IoUtils.getStorageDir(AppContext.get()) + "/com.baidu.appx.images.downloads/";
	
	String currentUrl = null;
	String currentName = null;
	/**
	 * Set by startNextTask until a handler ends the task; while it is true, new tasks wait in the
	 * queue.
	 */
	boolean busy = false;
	DownloadCallback callback;
	ResettableStream currentStream = null;

	Runnable downloadTask = new DownloadRunnable(this);

	/**
	 * The handlers use Handler's no-argument constructor, so they bind to the looper of the thread
	 * that first calls getInstance, and callbacks run on that thread.
	 */
	Handler downloadHandler = new DownloadHandler(this);
	
	private Runnable streamTask = new StreamRunnable(this); 

	Handler errorHandler = new ErrorHandler(this);
	
	private static class SingletonHolder {
		private static final DownloadImageManager INSTANCE = new DownloadImageManager();
	}

	public static DownloadImageManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	// Delete all cached files including specialName
	public static void deleteCachedFiles(String specialName) {
		// listFiles gives null when the directory is missing, and the loop condition treats that
		// as no files.
		File path = new File(cacheDir);
		File[] cachedFiles = path.listFiles();
		for (int i = 0; cachedFiles != null && i < cachedFiles.length; ++i) {
			File cachedFile = cachedFiles[i];
			if (cachedFile.getName().contains(specialName)) {
				cachedFile.delete();
			}
		}
	}

	// Concatenate name + digest of the url bytes + extension of its last path segment to create
	// cached filename.
	static String getCachePath(String strUrlText, String name) {
	    name = ((name != null) && name.length() > 0 ? name : "");
		String md5Str = ByteStrings.digest(strUrlText.getBytes());
		String[] urlFrags = strUrlText.substring(strUrlText.lastIndexOf('/') + 1).split("\\.");
		String fileNameSuffix = (urlFrags.length >= 2 ? "." + urlFrags[urlFrags.length - 1] : "");
		
		return cacheDir + name + md5Str + fileNameSuffix;
	}
	
	private ArrayList<HashMap<String, Object>> taskQueue;
	/**
	 * The queue is created lazily, and its head is the running task, which only a handler removes
	 * when the task ends.
	 */
	final ArrayList<HashMap<String, Object>> getTaskQueue() {
		if (taskQueue == null) {
			taskQueue = new ArrayList<HashMap<String, Object>>();
		}
		return taskQueue;
	}
	
	// create a private constructor not to create instance
	private DownloadImageManager() {
	
	}

	static InputStream openStream(String strUrlImage) throws IOException
	{
		URL url = null;
		try {
			url = new URL(strUrlImage);
		} catch (Exception e) {
			// Any failure to parse the URL gives null instead of an exception.
			return null;
		}
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("GET");
		System.out.println("!!!!!!!!!!!!!!! url =" + url + " resonseCode = " + connection.getResponseCode());
		InputStream streamImage = null;
		// Only status 200 yields a stream; any other status disconnects and gives null.
		if ( connection.getResponseCode() == 200)
		{
			streamImage = connection.getInputStream();
		}
		else
		{
			System.out.println("!!!!!!!!!!!!!!! connection fail");
			connection.disconnect();
		}

		return streamImage; 
	}

	final void startNextTask() {
		// The task is read but not removed, so the handlers can drop it once it completes.
		if (!busy && getTaskQueue().size() > 0) {
			HashMap<String, Object> taskInfo = getTaskQueue().get(0);
			currentUrl = (String)taskInfo.get("KEY_URL");
			currentName = (String)taskInfo.get("KEY_SPECIAL_NAME");
			callback = (DownloadCallback)taskInfo.get("KEY_CALLBACK");
			busy = true;

			Thread thread = new Thread(streamTask);
			thread.start();
		}
	}

	public final void download(String strUrlText, DownloadCallback callback) {
		downloadNamed(strUrlText, null, callback);
	}
	
	public final void downloadNamed(String strUrlText, String name, final DownloadCallback callback) {

		if (strUrlText == null) {
			if (callback != null) {
				// A null URL is reported synchronously on the caller's thread, and nothing is
				// queued.
				callback.onComplete(new Error("DownloadImageMng: url cannot be empty!"), null, null);
			}
			return;
		}
		
		// The file's existence alone counts as a hit; a download that fails midway deletes its
		// partly written file.
		if (new File(getCachePath(strUrlText, name)).exists()) {				// Cached already.
			if (callback != null) {
				// Cache hits also call back synchronously, before this method returns.
				callback.onComplete(null, strUrlText, getCachePath(strUrlText, name));
			}
		}
		else {
			HashMap<String, Object> taskInfo = new HashMap<String, Object>();
			taskInfo.put("KEY_URL",         strUrlText);
			taskInfo.put("KEY_CALLBACK",    callback);
			taskInfo.put("KEY_SPECIAL_NAME",name);
			getTaskQueue().add(taskInfo);
			startNextTask();
		}
	}
}
