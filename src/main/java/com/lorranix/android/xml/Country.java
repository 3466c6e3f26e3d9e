/*
 * Maps a country element: name and code attributes plus an optional nested provinceStateList,
 * which CountryList's lookup returns along with the country.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A country, with its provinces or states when the search picks them from a list.
 */
@Root(name = "country", strict = false)
public class Country implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String name;
	@Attribute(required = false)
	private String code;
	/**
	 * Null for a country sent without a province or state list, so callers must check it before
	 * reading it.
	 */
	@Element(required = false)
	private ProvinceStateList provinceStateList;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public ProvinceStateList getProvinceStateList() {
		return provinceStateList;
	}
}
