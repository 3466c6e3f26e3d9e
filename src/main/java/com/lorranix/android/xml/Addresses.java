/*
 * Keeps the address strings of an addresses element, and can copy itself so the copy's list can
 * change without touching the original.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The addresses a search matched.
 */
@Root(name = "addresses", strict = false)
public class Addresses implements Serializable {
	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, entry = "address", required = false)
	private List<String> addressList;

	/**
	 * Declared explicitly because the copy constructor would otherwise remove the no-argument
	 * constructor.
	 */
	public Addresses() {
	}

	/** A copy with its own list. */
	public Addresses(Addresses other) {
		// A null list is copied as null, not as an empty list.
		if (other.addressList != null) {
			addressList = new ArrayList<String>(other.addressList);
		}
	}
}
