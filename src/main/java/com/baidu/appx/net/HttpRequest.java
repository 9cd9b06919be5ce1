package com.baidu.appx.net;

import java.util.HashMap;

/**
 * What HttpConnection posts: the address, the body and the headers.
 */
public abstract class HttpRequest {
	public abstract String getUrl();

	public abstract byte[] getBody();

	/**
	 * Every header in this map is sent with the request.
	 */
	public abstract HashMap<String, String> getHeaders();
}
