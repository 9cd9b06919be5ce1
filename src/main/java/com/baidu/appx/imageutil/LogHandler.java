/*
 * Writes queued log entries on the LogWriter's handler thread. Strings go in as lines and
 * exceptions as stack traces to the writer's print stream, and any other payload only gets a
 * warning in the system log.
 */
package com.baidu.appx.imageutil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class LogHandler extends Handler {
	final LogWriter writer;
	
	LogHandler(LogWriter writer, Looper looper) {
		super(looper);
		this.writer = writer;
	}
	
	@Override  
	public final void handleMessage(Message msg) {  
		super.handleMessage(msg);  
		if (String.class.isInstance(msg.obj)) {
			String log = (String)msg.obj;
			writer.getPrintStream().println(log);
		}
		else if (Exception.class.isInstance(msg.obj)) {
			((Exception)msg.obj).printStackTrace(writer.getPrintStream());
		}
		else {
			Log.w("BdAppX", "------not support error msg------");
		}
	}  
}
