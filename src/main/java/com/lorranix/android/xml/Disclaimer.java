/*
 * Maps a disclaimer element to a flag and a nested image element that holds the logo URL.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The listing broker's disclaimer: a logo, and whether it shows in search results.
 */
@Root(name = "disclaimer", strict = false)
public class Disclaimer implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive, so a missing attribute reads as false, the same as an explicit false.
	 */
	@Attribute(required = false)
	private boolean logoInSearchResult;
	@Element(required = false)
	private Image logo;

	public Image getLogo() {
		return logo;
	}

	public boolean isLogoInSearchResult() {
		return logoInSearchResult;
	}
}
