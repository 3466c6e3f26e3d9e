/*
 * Holds a share element's message and url children as text, null when absent; the url is kept
 * apart from the message, so callers decide how to join them.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message to post (text message, Facebook, Twitter) and the link that goes with it.
 */
@Root(name = "share", strict = false)
public class Share implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private String message;
	@Element(required = false)
	private String url;

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}
}
