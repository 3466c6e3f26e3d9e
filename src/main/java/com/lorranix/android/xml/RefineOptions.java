/*
 * Parses one refineOptions element and works out which option is selected: the selected attribute
 * holds a value, and the lookups turn it into a position in the option list and then into the
 * option itself.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The choices of one search setting. The type names the setting (e.g. "MIN_PRICE"), the name is
 * the request parameter the chosen value is sent as (e.g. "minPrice"), and selected holds the value
 * chosen now, if any.
 */
@Root(name = "refineOptions", strict = false)
public class RefineOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String type;
	@Attribute(required = false)
	private String name;
	@Attribute(required = false)
	private String label;
	@Attribute(required = false)
	private String selected;
	@ElementList(inline = true, entry = "refineOption", required = false)
	private ArrayList<RefineOption> refineOptionList;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	/** The options in server order; a mutable list, never null. */
	public List<RefineOption> getRefineOptionList() {
		// The empty list is stored, so additions made through the returned list stay with this
		// object.
		if (refineOptionList == null) {
			refineOptionList = new ArrayList<RefineOption>();
		}
		return refineOptionList;
	}

	/** The index of the option with this value, or -1. */
	public int getIndexForKey(String key) {
		List<RefineOption> list = getRefineOptionList();
		// Linear scan that returns the first match; with option values 0, 5000 and 10000, the key
		// "5000" gives 1. A null key, or an option with a null value, never matches.
		for (int i = 0; i < list.size(); i++) {
			String value = list.get(i).getValue();
			if (value != null && value.equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/** The index of the selected option, or -1 when none is selected. */
	public int getSelectedIndex() {
		// selected is null when the attribute is missing, and getIndexForKey turns that into -1.
		return getIndexForKey(selected);
	}

	/** The selected option, or null. */
	public RefineOption getSelectedRefineValue() {
		int i = getSelectedIndex();
		// The index comes from the same list, so get(i) is in range whenever i is not -1.
		return i >= 0 ? getRefineOptionList().get(i) : null;
	}
}
