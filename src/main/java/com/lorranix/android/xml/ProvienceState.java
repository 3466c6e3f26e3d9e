/*
 * Maps a provienceState element to name and code attributes, plus the city children as plain
 * strings in document order.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A province or state and its cities.
 */
@Root(name = "provienceState", strict = false)
public class ProvienceState implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String name;
	@Attribute(required = false)
	private String code;
	/**
	 * Inline city entries with no wrapper; the list is null when none are sent.
	 */
	@ElementList(inline = true, entry = "city", required = false)
	private List<String> cityList;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public List<String> getCityList() {
		return cityList;
	}
}
