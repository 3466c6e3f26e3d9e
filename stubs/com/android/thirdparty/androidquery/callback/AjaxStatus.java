// Stand-in for android-query's AjaxStatus: the outcome of one AQuery request (HTTP code and message),
// written for this project from its callers.
package com.android.thirdparty.androidquery.callback;

/**
 * Outcome of a request: the HTTP status code and message, or {@link #NETWORK_ERROR} and the
 * exception message when the request did not get an answer.
 */
public class AjaxStatus {

	/** Code given when the transport failed (no HTTP answer). */
	public static final int NETWORK_ERROR = -101;

	private final int code;
	private final String message;

	public AjaxStatus(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
