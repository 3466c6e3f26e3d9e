/*
 * Holds one refineOption element's two attributes; unlike the other mapped types it has setters,
 * so code can build or change options after parsing.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One choice of a search setting: the value sent to the server and the text shown.
 */
@Root(name = "refineOption", strict = false)
public class RefineOption implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String value;
	@Attribute(required = false)
	private String displayValue;

	/**
	 * Starts with both values null; the setters fill them.
	 */
	public RefineOption() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
}
