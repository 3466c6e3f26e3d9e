/*
 * Holds the countryList element: its two attributes and the country children in document order,
 * with a lookup by code.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The countries a search can cover. The name is the request parameter of the country code.
 */
@Root(name = "countryList", strict = false)
public class CountryList implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String name;
	@Attribute(required = false)
	private String label;
	@ElementList(inline = true, entry = "country", required = false)
	private List<Country> countryList;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public List<Country> getCountryList() {
		return countryList;
	}

	/** The country with this code (case ignored), or null. */
	public Country getCountryByCode(String code) {
		if (countryList != null) {
			for (Country c : countryList) {
				// Returns the first country whose code equals the argument ignoring case, so "ca"
				// finds code "CA"; countries without a code are skipped, and a null argument never
				// matches.
				if (c.getCode() != null && c.getCode().equalsIgnoreCase(code)) {
					return c;
				}
			}
		}
		return null;
	}
}
