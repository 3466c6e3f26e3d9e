/*
 * Holds one button element as three string attributes; the type decides how the url is used and is
 * not checked against its allowed values here.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One dialog button: its text, its type (UPDATE, BROWSER or WEB_VIEW) and the URL it opens.
 */
@Root(name = "button", strict = false)
public class ButtonAction implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String text;
	@Attribute(required = false)
	private String type;
	/**
	 * Every attribute is optional and is null when absent.
	 */
	@Attribute(required = false)
	private String url;

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
