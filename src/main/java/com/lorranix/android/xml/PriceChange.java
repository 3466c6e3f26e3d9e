package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A price change of a listing.
 */
@Root(name = "pchange", strict = false)
public class PriceChange implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String previousPrice;

	public String getPreviousPrice() {
		return previousPrice;
	}
}
