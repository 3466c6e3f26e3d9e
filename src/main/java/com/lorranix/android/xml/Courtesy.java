/*
 * Holds the courtesy element's two string attributes, read unchanged from the XML; both are null
 * when the listing sends no such line.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The "listing courtesy of" line: a label and the listing office.
 */
@Root(name = "courtesy", strict = false)
public class Courtesy implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String label;
	@Attribute(required = false)
	private String value;

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
