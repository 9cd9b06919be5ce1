/*
 * Logs through a dedicated HandlerThread: log and logException only build a message and post it,
 * and LogHandler writes it later on that thread through getPrintStream. The log file is set up
 * lazily on the first write, created if absent or emptied if present. Writes fall back to
 * System.err when no file stream exists.
 */
package com.baidu.appx.imageutil;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogWriter implements Logger {
	private PrintStream stream;

	private HandlerThread thread = null;
	private Handler handler = null;
	
	private boolean pathChecked = false;

	public LogWriter() {
		thread = new HandlerThread("BdAppX LogThread");
		thread.start();
		handler = new LogHandler(this, thread.getLooper());
	}

	private File createLogFile() {
		File file = null;
		if (!pathChecked) {
			// Set before any file work, so a failed attempt is never retried and later writes go
			// to System.err.
			pathChecked = true; //Only check specified path once!
			String phoneDir = IoUtils.getStorageDir((Context) null);

			if (!phoneDir.endsWith("/")) {
				phoneDir += "/";
			}
			String logFilePath = phoneDir + "BaiduAppX_Log.txt";
			Log.d("BdAppX", "log file path : " + logFilePath);
			file = new File(logFilePath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e1) {
					file = null;
					Log.d("BdAppX", "cannot create log file");
					ErrorReporter.logException(e1);
				}
			} else {
				try {
					// A FileWriter opened without append truncates the existing file, so each
					// LogWriter starts with an empty log.
					FileWriter fw = new FileWriter(file);
					fw.write("");
					fw.flush();
					fw.close();
				} catch (Exception e) {
					Log.d("BdAppX", "cannot clear log content");
					ErrorReporter.logException(e);
				}
			}
		}
		return file;
	}

	PrintStream getPrintStream() {
		if (stream == null && !pathChecked) {
			try {
				// A null file from createLogFile makes this constructor throw, and the catch turns
				// that into the System.err fallback.
				stream = new PrintStream(createLogFile());
			} catch (Exception e) {
				Log.d("BdAppX", "cannot write log");
				ErrorReporter.logException(e);
				stream = null;
			}
		}
		return (stream != null ? stream : System.err);
	}

	@Override
	public String stringify(Object obj) {
		return (obj != null ? obj.toString() : "<null object>");
	}

	@Override
	public void logException(Exception exception) {
		Message msg = handler.obtainMessage();
		msg.obj = exception;
		handler.sendMessage(msg);
	}

	@Override
	public void log(String flag, String message) {
		Context                 ctx    = AppContext.get();
		Configuration           config = null;
		Locale                  locale = Locale.US;

		if (ctx != null) {
			config = ctx.getApplicationContext().getResources().getConfiguration();
			locale = config.locale;
		}

		long curTime = System.currentTimeMillis();
		Date date = new Date(curTime);
		// The timestamp uses the app's configured locale when a context is available and US
		// otherwise. It is taken on the caller's thread, so it reflects the call time, not the
		// write time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS  ", locale);
		String log = dateFormat.format(date) + flag + "  " + message;
		
		Message msg = handler.obtainMessage();
		msg.obj = log;
		handler.sendMessage(msg);
	}
}
