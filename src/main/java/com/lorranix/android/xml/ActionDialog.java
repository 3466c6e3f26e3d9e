/*
 * Holds a dialog element as parsed by Simple XML: the title attribute, the message child and the
 * button children, kept in document order.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A message the server wants shown at start, with its buttons.
 */
@Root(name = "dialog", strict = false)
public class ActionDialog implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String title;
	@Element(required = false)
	private String message;
	/**
	 * Inline list: button elements sit directly under dialog with no wrapper element; when none
	 * are present the list stays null, not empty.
	 */
	@ElementList(inline = true, entry = "button", required = false)
	private List<ButtonAction> buttonList;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public List<ButtonAction> getButtonList() {
		return buttonList;
	}
}
