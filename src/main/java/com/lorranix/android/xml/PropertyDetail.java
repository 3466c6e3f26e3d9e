/*
 * Because strict is false, any other child of details is dropped while parsing; the disclaimer is
 * null when absent.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Details of a listing; here only its disclaimer.
 */
@Root(name = "details", strict = false)
public class PropertyDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private Disclaimer disclaimer;

	public Disclaimer getDisclaimer() {
		return disclaimer;
	}
}
