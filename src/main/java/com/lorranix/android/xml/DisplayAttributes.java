/*
 * Keeps beds and baths exactly as text from the server; nothing is parsed as a number, and either
 * may be null when its attribute is missing.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The beds and baths of a listing, as display text.
 */
@Root(name = "displayAttributes", strict = false)
public class DisplayAttributes implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String beds;
	@Attribute(required = false)
	private String baths;

	public String getBeds() {
		return beds;
	}

	public String getBaths() {
		return baths;
	}
}
