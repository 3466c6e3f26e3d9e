/*
 * A model place for one listing, keyed by id. It can start empty (loaded false) and be filled
 * later from the server by forwardFill, or be built already loaded from a search page. needsData
 * turns false once a listing is set, and setListing also copies the listing's brand.
 */
package com.lorranix.android.model;

import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.xml.Image;

import java.util.List;

/**
 * One listing as a place: its id, the listing the server gave for it, and its thumbnail.
 */
public class Property extends AbstractPlace {
	private boolean _loaded;
	private String _id;
	private com.lorranix.android.xml.Property _listing;
	private String _thumbnail;

	/**
	 * @param loaded false when only the id will be known and forwardFill() must load the listing.
	 */
	public Property(boolean loaded) {
		_loaded = loaded;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	/** Takes the listing's details (and its brand) as this place's. */
	public void setListing(com.lorranix.android.xml.Property listing) {
		_listing = listing;
		setBrand(listing.getBrand());
		_loaded = true;
	}

	public com.lorranix.android.xml.Property getListing() {
		return _listing;
	}

	/**
	 * Loads the listing with this id from the server. Nothing changes when the server has none.
	 */
	@Override
	public void forwardFill() {
		com.lorranix.android.xml.Property listing = SearchProvider.getInstance().getListingDetails(_id);
		if (listing != null) {
			// When the server has no listing, _loaded stays false and needsData() stays true, so a
			// later forwardFill can retry.
			setListing(listing);
		}
	}

	@Override
	public void reverseFill() {
	}

	@Override
	public boolean needsData() {
		return !_loaded;
	}

	public int getImageCount() {
		// 0 before a listing is known or when it has no images.
		List<Image> images = (_listing != null ? _listing.getImages() : null);
		return (images != null ? images.size() : 0);
	}

	public String getImageUrl(int index) {
		// Needs a listing set and an index in 0..getImageCount()-1; otherwise it throws.
		return _listing.getImages().get(index).getImageURL();
	}

	public void setThumbnail(String url) {
		_thumbnail = url;
	}

	public String getThumbnail() {
		return _thumbnail;
	}
}
