/*
 * Maps one property element to attributes, plain text children and nested objects for courtesy,
 * details, display attributes, indicators and images; every part is optional.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One listing as the server sends it.
 */
@Root(name = "property", strict = false)
public class Property implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both attributes are strings, so an id with leading zeros or letters survives unchanged.
	 */
	@Attribute(required = false)
	private String propId;
	@Attribute(required = false)
	private String brand;
	/**
	 * Price and address parts are text as sent; no number parsing is done, so any formatting in
	 * the price text is kept.
	 */
	@Element(required = false)
	private String listPrice;
	@Element(required = false)
	private String street;
	@Element(required = false)
	private String city;
	@Element(required = false)
	private String state;
	@Element(required = false)
	private Courtesy courtesy;
	@Element(required = false)
	private PropertyDetail details;
	@Element(required = false)
	private DisplayAttributes displayAttributes;
	@Element(required = false)
	private Indicators indicators;
	/**
	 * Unlike the inline lists elsewhere, images sit inside an images wrapper holding image
	 * entries; the field is null when the wrapper is absent.
	 */
	@ElementList(name = "images", entry = "image", required = false)
	private List<Image> images;

	public String getPropId() {
		return propId;
	}

	public String getBrand() {
		return brand;
	}

	public String getListPrice() {
		return listPrice;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public Courtesy getCourtesy() {
		return courtesy;
	}

	public PropertyDetail getDetails() {
		return details;
	}

	public DisplayAttributes getDisplayAttributes() {
		return displayAttributes;
	}

	public Indicators getIndicators() {
		return indicators;
	}

	public List<Image> getImages() {
		return images;
	}
}
