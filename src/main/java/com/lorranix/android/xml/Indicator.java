/*
 * Maps one indicator element: type and message attributes plus an optional pchange child.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One listing status: NL (new listing) with its message, or PR (price reduced) with the price
 * change.
 */
@Root(name = "indicator", strict = false)
public class Indicator implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String type;
	@Attribute(required = false)
	private String message;
	/**
	 * Expected only with the PR type, but nothing here enforces that; it is null whenever the
	 * element lacks a pchange child.
	 */
	@Element(required = false)
	private PriceChange pchange;

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public PriceChange getPchange() {
		return pchange;
	}
}
