/*
 * Carries the branding attributes of the login answer as raw strings; nothing is parsed or checked
 * here, so values reach the caller exactly as sent.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The brand of the login answer: its colours (#RRGGBB), contact data and the URL of an optional
 * header image.
 */
@Root(name = "branding", strict = false)
public class BrandingInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String name;
	/**
	 * Colours stay text such as #1A2B3C; a caller turning them into colour ints must handle a null
	 * or malformed value itself.
	 */
	@Attribute(required = false)
	private String headerColor;
	@Attribute(required = false)
	private String headerTextColor;
	@Attribute(required = false)
	private String backgroundColor2;
	@Attribute(required = false)
	private String highlightedColor;
	/**
	 * Holds a URL to fetch, not image bytes; null when the answer sends none.
	 */
	@Attribute(required = false)
	private String headerImage;
	@Attribute(required = false)
	private String phone;
	@Attribute(required = false)
	private String email;

	public String getName() {
		return name;
	}

	public String getHeaderColor() {
		return headerColor;
	}

	public String getHeaderTextColor() {
		return headerTextColor;
	}

	public String getBackgroundColor2() {
		return backgroundColor2;
	}

	public String getHighlightedColor() {
		return highlightedColor;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}
}
