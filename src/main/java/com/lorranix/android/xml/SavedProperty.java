/*
 * Maps a savedProperty element: name and applicationType attributes, a full Property under the
 * prop child, and a separate image child.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A saved listing: its name (the listing id, used to delete it), its application type, the
 * listing itself and its first image.
 */
@Root(name = "savedProperty", strict = false)
public class SavedProperty implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String name;
	@Attribute(required = false)
	private String applicationType;
	/**
	 * The listing sits under a prop child and is parsed with the same mapping as a search result's
	 * property.
	 */
	@Element(name = "prop", required = false)
	private Property prop;
	@Element(required = false)
	private Image image;

	public String getName() {
		return name;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public Property getProp() {
		return prop;
	}

	public Image getImage() {
		return image;
	}
}
