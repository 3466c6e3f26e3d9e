/*
 * Holds menuItem children in document order; items may nest their own Menu, so one parse yields a
 * whole tree of menus.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A list of menu items: the home menu of the login answer, or a submenu of an item.
 */
@Root(name = "menu", strict = false)
public class Menu implements Serializable {
	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, entry = "menuItem", required = false)
	private ArrayList<MenuItem> menuItems;

	/** Never null: a menu without items gives an empty list. */
	public List<MenuItem> getMenuItems() {
		// Creates and stores the empty list on the first call, so later calls and any additions
		// share the same list.
		if (menuItems == null) {
			menuItems = new ArrayList<MenuItem>();
		}
		return menuItems;
	}
}
