/*
 * Holds the refineSettings element: refineOptions children, one per setting type, and an optional
 * countryList, with a lookup of options by type.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The search settings: one option list per setting (DATA_TYPE, MIN_PRICE, BEDS, ...) and the
 * country list.
 */
@Root(name = "refineSettings", strict = false)
public class RefineSettings implements Serializable {
	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, entry = "refineOptions", required = false)
	private List<RefineOptions> refineOptions;
	@Element(required = false)
	private CountryList countryList;

	/** The option list of one setting, found by its type (e.g. "MIN_PRICE"), or null. */
	public RefineOptions getRefineOption(String type) {
		if (refineOptions != null) {
			for (RefineOptions ro : refineOptions) {
				// Calling equals on the argument lets entries without a type be skipped, but a
				// null type throws NullPointerException; if types repeat, the first matching entry
				// wins.
				if (type.equals(ro.getType())) {
					return ro;
				}
			}
		}
		return null;
	}

	public CountryList getCountryList() {
		return countryList;
	}
}
