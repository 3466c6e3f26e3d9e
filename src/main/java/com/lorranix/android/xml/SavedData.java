/*
 * Holds the saveddata element: two wrapped lists, properties with savedProperty entries and
 * searches with savedSearch entries.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The user's saved properties and saved searches.
 */
@Root(name = "saveddata", strict = false)
public class SavedData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike inline lists, each list needs its wrapper element; a missing wrapper leaves the field
	 * null rather than empty.
	 */
	@ElementList(name = "properties", entry = "savedProperty", required = false)
	private List<SavedProperty> propertiesList;
	@ElementList(name = "searches", entry = "savedSearch", required = false)
	private List<SavedSearch> searchList;

	public List<SavedProperty> getPropertiesList() {
		return propertiesList;
	}

	public List<SavedSearch> getSearchList() {
		return searchList;
	}
}
