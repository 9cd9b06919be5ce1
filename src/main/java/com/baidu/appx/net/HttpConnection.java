/*
 * Runs one HTTP POST built from an HttpRequest and streams the response body into a
 * ConnectionListener. When a callback is set, the listener's error and result are then posted to
 * it on the main looper. execute goes through dispatch, which submits the work to the shared
 * executor when called on the main thread and otherwise runs connectSync inline. Failures go to
 * retryOrFail: no network, a non-2xx status, or an I/O or other exception. retryOrFail either
 * re-dispatches through RetryTask after retryDelayMs or delivers the error once retries run out.
 * The entity field holds the current attempt's response body until finish releases it.
 */
package com.baidu.appx.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.appx.error.ApiError;
import com.baidu.appx.imageutil.ErrorReporter;
import com.baidu.appx.imageutil.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public final class HttpConnection {
	public ConnectionListener<?> receiver;
	public ResponseCallback callback;
	public HttpRequest request;
	public Object tag;

	/**
	 * These defaults allow three attempts in total, 3000 ms apart. The count drops before each
	 * check: 3 to 2 retries, 2 to 1 retries, 1 to 0 delivers the error.
	 */
	public int retryDelayMs = 3 * 1000;
	public int retryCount = 3;

	private boolean aborted = false;
	/**
	 * Response body of the current attempt; releaseEntity nulls it so a retry does not start with
	 * the previous body still held.
	 */
	private HttpEntity entity = null;

	public HttpConnection(HttpRequest request, ConnectionListener<?> dataReceiver) {
		this.request = request;
		this.receiver = dataReceiver;
	}
    
	/**
	 * Releases the body first so a delayed retry does not hold the earlier stream. RetryTask runs
	 * on the main looper, so the retry's dispatch hands connectSync to the executor.
	 */
	private void retryOrFail(ApiError error) {
		this.finish();
		retryCount--;
		boolean shouldRetry = retryCount > 0;
		if (shouldRetry) {
			ErrorReporter.log(TAG, "should retry to connect");
			RetryTask task = new RetryTask(this);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(task, retryDelayMs);
		} else {
			ErrorReporter.log(TAG, "on call back error = " + error.toString());
			deliverResult(error, null);
		}
	}

	/**
	 * With no callback the outcome is only logged; otherwise DeliverTask carries the callback,
	 * error and result to the main looper.
	 */
	private void deliverResult(ApiError error, Object result) {
		if (callback != null) {
			DeliverTask task = new DeliverTask(this, callback, this, error, result);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(task);
		} else {
			ErrorReporter.log(TAG, "------ connection finished (no callback)------ " + ErrorReporter.describe(request) + ErrorReporter.describe(receiver));
		}
	}

	/**
	 * Copies every request header onto the POST; a null map adds none.
	 */
	private void addHeaders(HttpPost post) {
		HashMap<String, String> headers = request.getHeaders();
		if (headers != null) {
			Set<String> keys = headers.keySet();
			for (String key : keys) {
				post.addHeader(key, headers.get(key));
			}
		}
	}

	/**
	 * consumeContent drains and frees the body; if it throws, entity stays set and a later call
	 * tries again.
	 */
	private void releaseEntity() {
		if (entity != null) {
			try {
				entity.consumeContent();
				entity = null;
			} catch (IOException e) {
				ErrorReporter.logException(e);
			}
		}
	}

	/**
	 * On the main thread the work is submitted to the shared executor via ConnectTask; on any
	 * other thread connectSync runs on the caller's thread.
	 */
	final void dispatch() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new RuntimeException("This thread(non_ui) forbids invoke.");
			}
			ConnectTask task = new ConnectTask(this);
			ExecutorService executor = NetworkUtils.getExecutor();
			executor.submit(task);
		} else {
			this.connectSync();
		}
	}

	// Returns true once the whole body has been read, false when aborted.
	private boolean readBody() throws IOException {
		ErrorReporter.log(TAG, "start read data in thread id " + Thread.currentThread().getId());
	    receiver.onStart();
		// The buffer is reused for each chunk, so the listener gets the byte count and must copy
		// what it keeps.
		byte[] buf = new byte[512];
		InputStream instream = entity.getContent();
		int len;
		do {
	        len = instream.read(buf);
	        // End of stream: release the body and report a full read.
	        if (len == -1) {
	        	releaseEntity();
	        	return true;
	        }
	        receiver.onData(buf, len);
		} while (!aborted);
		this.finish();
		return false;
	}

	private void finish() {
		releaseEntity();
	}

	private void onNetworkError() {
		ErrorReporter.log(TAG, "on net error");
		retryOrFail(ApiError.create(-2, "network error"));
	}

	public final void execute() {
		dispatch();
	}

	/**
	 * connectSync blocks on network I/O, so it refuses the main thread.
	 */
	public final void connectSync() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new RuntimeException("This thread(ui) forbids invoke.");
		}
		// An unavailable network counts as a failed attempt with code -1 and goes through the
		// retry path.
		if (!NetworkUtils.isAvailable()) {
			retryOrFail(ApiError.create(-1, "Net not available"));
			return;
		}
		if (aborted) {
			this.finish();
			return;
		}

		HttpClient client = NetworkUtils.getHttpClient();
		HttpPost post = null;

		try {
			post = new HttpPost(request.getUrl());
			addHeaders(post);

			byte[] postBody = request.getBody();
			if (postBody != null) {
				ByteArrayEntity entity = new ByteArrayEntity(postBody);
				post.setEntity(entity);
			}

			ErrorReporter.log(TAG, "------ connection starting ------ " + ErrorReporter.describe(request));
			// Blocks until the status line arrives; the body is read afterwards through entity.
			HttpResponse response = client.execute(post);
			entity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();
			ApiError error = null;
			// Any status outside 200-299, for example 404, becomes error -2 and goes through the
			// retry path.
			if (statusCode < 200 || statusCode >= 300) {
				error = ApiError.create(-2, "http status code " + statusCode);
			}
			if (error != null) {
				ErrorReporter.log(TAG, "error " + error.message);
				retryOrFail(error);
			} else {
				if (aborted) {
					this.finish();
				} else {
					// The listener parses the buffered body in onComplete, and its error and
					// result are delivered together even when that error is non-null.
					readBody();
					receiver.onComplete();
					this.finish();
					deliverResult(receiver.getError(), receiver.getResult());
				}
			}
		} catch (ClientProtocolException e) {
			ErrorReporter.logException(e);
			onNetworkError();
		} catch (IOException e) {
			ErrorReporter.logException(e);
			onNetworkError();
		} catch (Exception e) {
			ErrorReporter.logException(e);
			onUnknownError();
		} finally {
			this.finish();
		}
	}

	/**
	 * Failures other than protocol and I/O exceptions use Integer.MIN_VALUE as the code and are
	 * retried like the others.
	 */
	public final void onUnknownError() {
		retryOrFail(ApiError.create(Integer.MIN_VALUE, "unknow error"));
	}

	private static final String TAG = "BDHttpConnection";
}
