/*
 * Base of the place model: an ordered list of Property places plus paging counters that subclasses
 * advance in forwardFill and reverseFill. needsData tells callers whether another forward fill has
 * something to load. The list only grows through addPlace, so fills append to what earlier fills
 * brought in.
 */
package com.lorranix.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of places (listings) filled a page at a time, with its paging counters and brand.
 */
public abstract class AbstractPlace {
	/** How many places one fill brings in (the page size). */
	protected int _maxCapacity;
	/** Position of the place currently shown. */
	protected int myCurrentCounter;
	/** Position the current counter starts from. */
	protected int myCountIndex;
	private List<Property> _places = new ArrayList<Property>();
	private String _brand;

	public AbstractPlace() {
	}

	/**
	 * Copies the counters, the brand and the list of places (a new list holding the same Property
	 * objects). A null other copies nothing.
	 */
	public AbstractPlace(AbstractPlace other) {
		if (other != null) {
			_maxCapacity = other._maxCapacity;
			myCurrentCounter = other.myCurrentCounter;
			myCountIndex = other.myCountIndex;
			// The list is new but the places are shared. Adding to either object does not affect
			// the other; changing a shared Property shows in both.
			_places = new ArrayList<Property>(other._places);
			_brand = other._brand;
		}
	}

	/** Places held so far. */
	public int placeCount() {
		return _places.size();
	}

	/**
	 * Places in the whole set: the search total for search results (PlaceResults keeps it as
	 * its total properties), else the places held.
	 */
	public int getTotalPlaces() {
		// Any other subclass counts only the places it holds, which for a single Property is 0
		// unless places were added to it.
		if (this instanceof PlaceResults) {
			return ((PlaceResults) this).getTotalProperties();
		}
		return placeCount();
	}

	/** Loads the next places. */
	public abstract void forwardFill();

	/** Loads the previous places. */
	public abstract void reverseFill();

	/** True while forwardFill() still has something to load. */
	public abstract boolean needsData();

	public void setBrand(String brand) {
		_brand = brand;
	}

	public String getBrand() {
		return _brand;
	}

	public void addPlace(Property place) {
		_places.add(place);
	}

	public Property getPlace(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0..placeCount()-1.
		return _places.get(index);
	}
}
