/*
 * Maps an action element to two strings read by Simple XML; because strict is false, unknown
 * content is skipped, so extra server fields don't break parsing.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A URL with the query parameters that go with it.
 */
@Root(name = "action", strict = false)
public class Action implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both values are optional, so either getter may return null.
	 */
	@Attribute(required = false)
	private String url;
	@Element(required = false)
	private String parameters;

	public String getUrl() {
		return url;
	}

	public String getParameters() {
		return parameters;
	}
}
