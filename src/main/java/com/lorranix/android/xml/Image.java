/*
 * Wraps one image URL attribute, null when absent; used for listing photos, broker logos and
 * saved-property images.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An image URL. The server's image URLs already hold a query, so callers append "&amp;name=value"
 * size parameters.
 */
@Root(name = "image", strict = false)
public class Image implements Serializable {
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String imageURL;

	public String getImageURL() {
		return imageURL;
	}
}
