/*
 * Holds four string attributes of a savedSearch element, each null when absent; the summary lines
 * arrive as finished text, so no formatting happens in this class.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A saved search: its name (used to run or delete it), application type and two summary lines.
 */
@Root(name = "savedSearch", strict = false)
public class SavedSearch implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept exactly as sent, since requests that use the name must match the server's value.
	 */
	@Attribute(required = false)
	private String name;
	@Attribute(required = false)
	private String applicationType;
	@Attribute(required = false)
	private String areaInfo;
	@Attribute(required = false)
	private String searchInfo;

	public String getName() {
		return name;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public String getAreaInfo() {
		return areaInfo;
	}

	public String getSearchInfo() {
		return searchInfo;
	}
}
