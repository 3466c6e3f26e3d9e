/*
 * Wraps the branding element of the login answer and parses its colour strings once, at
 * construction. When the branding or a value is missing or empty, it falls back to a black header,
 * white header text and a white second background. SearchProvider.login builds it with the header
 * image it has already fetched.
 */
package com.lorranix.android.data;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorranix.android.xml.BrandingInfo;

/**
 * The brand of the app, built from the login answer's branding: its colours parsed, and the
 * header image when the branding names one.
 */
public class BrandingInformation {
	private final BrandingInfo brinfo;
	private final Bitmap headerImage;
	private final int headerColor;
	private final int headerTextColor;
	private final int backgroundColor2;

	BrandingInformation(BrandingInfo brinfo, Bitmap headerImage) {
		this.brinfo = brinfo;
		this.headerImage = headerImage;
		headerColor = color(brinfo != null ? brinfo.getHeaderColor() : null, "#000000");
		headerTextColor = color(brinfo != null ? brinfo.getHeaderTextColor() : null, "#FFFFFF");
		backgroundColor2 = color(brinfo != null ? brinfo.getBackgroundColor2() : null, "#FFFFFF");
	}

	private static int color(String value, String fallback) {
		// Only null and "" fall back. Color.parseColor throws IllegalArgumentException on any
		// other string it can't parse, so that value makes the constructor throw. Example: ""
		// gives "#000000", opaque black.
		return Color.parseColor(value != null && value.length() > 0 ? value : fallback);
	}

	public int getHeaderColor() {
		return headerColor;
	}

	public int getHeaderTextColor() {
		return headerTextColor;
	}

	public int getBackgroundColor2() {
		return backgroundColor2;
	}

	/** The header image, or null when the brand has none. */
	public Bitmap getHeaderImage() {
		return headerImage;
	}

	public BrandingInfo getBrinfoXmlObject() {
		return brinfo;
	}
}
