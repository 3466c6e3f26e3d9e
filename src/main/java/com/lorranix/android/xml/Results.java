/*
 * Maps one results element: three integer attributes for paging and the property children of this
 * page.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One page of search results: the total count, this page (1-based), the number of pages and
 * the listings of this page.
 */
@Root(name = "results", strict = false)
public class Results implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive ints: a missing attribute leaves 0, so an answer without paging data reads as page
	 * 0 of 0 with a total of 0.
	 */
	@Attribute(required = false)
	private int total;
	@Attribute(required = false)
	private int page;
	@Attribute(required = false)
	private int pages;
	@ElementList(inline = true, entry = "property", required = false)
	private List<Property> propertyList;

	public int getTotal() {
		return total;
	}

	public int getPage() {
		return page;
	}

	public int getPages() {
		return pages;
	}

	/** Never null: a page without listings gives an empty list. */
	public List<Property> getPropertyList() {
		// Stored on the first call, so later calls return the same list.
		if (propertyList == null) {
			propertyList = new ArrayList<Property>();
		}
		return propertyList;
	}
}
