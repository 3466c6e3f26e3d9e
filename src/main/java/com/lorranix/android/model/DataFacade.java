/*
 * Connects SearchProvider to the place model: each XML listing of a fetched page becomes a loaded
 * model Property appended to the results. Pages therefore accumulate instead of replacing earlier
 * ones.
 */
package com.lorranix.android.model;

import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.xml.Response;
import com.lorranix.android.xml.Results;

import java.util.List;

/**
 * Loads search result pages from the server into the place model.
 */
public class DataFacade {

	/**
	 * Loads the page after the current one of the current search (its search type, one page of
	 * the results' capacity) and adds its listings to the results, which then know the new
	 * current page, the last page and the total. A failed request or a server error marks the
	 * results as in error and adds nothing.
	 */
	public static void nextSearchPage(PlaceResults results) {
		// Example: current page 0 requests page 1, and page 1 requests page 2; the server's page
		// number then becomes the new current page.
		int page = results.getCurrentPage() + 1;
		Response res = SearchProvider.getInstance().searchPage(results.getSearchType(), page, results._maxCapacity);
		Results found = (res != null ? res.getResults() : null);
		// An error answer may still carry results, so both conditions are checked.
		if (found == null || res.getError() != null) {
			results.setError();
			return;
		}
		List<com.lorranix.android.xml.Property> listings = found.getPropertyList();
		if (listings != null) {
			for (com.lorranix.android.xml.Property listing : listings) {
				// Built with loaded true and given its listing at once, so needsData() is false
				// and no per-listing request follows.
				Property place = new Property(true);
				place.setId(listing.getPropId());
				place.setListing(listing);
				results.addPlace(place);
			}
		}
		// The counters come from the answer, not from the requested page, and are set only after
		// the places are added.
		results.setCurrentPage(found.getPage());
		results.setLastPage(found.getPages());
		results.setTotalProperties(found.getTotal());
	}
}
