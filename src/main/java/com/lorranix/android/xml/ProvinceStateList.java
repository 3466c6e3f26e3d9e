/*
 * Holds a provinceStateList element: its name and label attributes and the provienceState
 * children, with a lookup by code.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The provinces or states of a country. The name is the request parameter of the chosen code.
 */
@Root(name = "provinceStateList", strict = false)
public class ProvinceStateList implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String name;
	@Attribute(required = false)
	private String label;
	/**
	 * The entry name must match the child element name exactly; otherwise the children are
	 * silently skipped, because strict is false.
	 */
	@ElementList(inline = true, entry = "provienceState", required = false)
	private List<ProvienceState> provienceList;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public List<ProvienceState> getProvienceList() {
		return provienceList;
	}

	/** The province or state with this code, or null. */
	public ProvienceState getProvienceByCode(String code) {
		if (provienceList != null) {
			for (ProvienceState ps : provienceList) {
				// Unlike CountryList, codes here match case-sensitively, so "on" does not find
				// "ON"; a null argument never matches an entry that has a code.
				if (ps.getCode() != null && ps.getCode().equals(code)) {
					return ps;
				}
			}
		}
		return null;
	}
}
