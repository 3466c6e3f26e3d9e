// Stand-in for android-query's AjaxCallback: describes one request (url, answer type, headers) and
// names the handler method that receives the answer. Written for this project from its callers.
package com.android.thirdparty.androidquery.callback;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request's settings. The handler is held by a {@link WeakReference}; AQuery calls its public
 * method {@code name(String url, T answer, AjaxStatus status)} on the UI thread.
 */
public class AjaxCallback<T> {

	private String url;
	private Class<T> type;
	private WeakReference<Object> handler;
	private String handlerMethod;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public AjaxCallback<T> url(String url) {
		this.url = url;
		return this;
	}

	public AjaxCallback<T> type(Class<T> type) {
		this.type = type;
		return this;
	}

	public AjaxCallback<T> weakHandler(Object handler, String methodName) {
		this.handler = new WeakReference<Object>(handler);
		this.handlerMethod = methodName;
		return this;
	}

	public AjaxCallback<T> header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public String getUrl() {
		return url;
	}

	/** The request headers, in the order given. */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/** The handler, or null when none was given or it has been collected. */
	public Object getHandler() {
		return handler == null ? null : handler.get();
	}

	public String getHandlerMethod() {
		return handlerMethod;
	}
}
