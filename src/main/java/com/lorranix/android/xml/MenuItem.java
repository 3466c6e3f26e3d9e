/*
 * Maps one menuItem element: string attributes describing the item, a boolean authenticate flag,
 * and optional nested menu and refineSettings children.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One entry of a menu. Its menu type picks the action; it may hold a submenu or refine settings.
 * Serializable because it travels as an intent extra.
 */
@Root(name = "menuItem", strict = false)
public class MenuItem implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String name;
	@Attribute(required = false)
	private String menuType;
	@Attribute(required = false)
	private String dataType;
	@Attribute(required = false)
	private String parameters;
	/**
	 * Primitive flag: a missing attribute reads as false.
	 */
	@Attribute(required = false)
	private boolean authenticate;
	@Attribute(required = false)
	private String webView;
	/**
	 * Holds the submenu; null when the item has none, which callers must check before opening it.
	 */
	@Element(required = false)
	private Menu menu;
	/**
	 * Null unless the item comes with its own search settings.
	 */
	@Element(required = false)
	private RefineSettings refineSettings;

	public String getName() {
		return name;
	}

	public String getMenuType() {
		return menuType;
	}

	public String getDataType() {
		return dataType;
	}

	public String getParameters() {
		return parameters;
	}

	public boolean isAuthenticate() {
		return authenticate;
	}

	public String getWebView() {
		return webView;
	}

	public Menu getMenu() {
		return menu;
	}

	public RefineSettings getRefineSettings() {
		return refineSettings;
	}
}
