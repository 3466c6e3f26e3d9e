/*
 * Holds two lists: originalItems, the full copy, and the adapter's own displayed list, which the
 * filter replaces. getFilter creates one ContainsFilter the first time it is called.
 * performFiltering always searches originalItems, and publishResults swaps in the matches.
 * getPosition answers against the full list, so after filtering its index can differ from the
 * displayed position.
 */
package com.lorranix.android.util;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.lorranix.android.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list and spinner adapter of strings whose filter keeps the items that contain the typed text,
 * ignoring case. The caller's list is copied, never changed.
 */
public class SearchableAdapter extends ArrayAdapter<String> implements Filterable {

	private final List<String> originalItems;
	private Filter filter = null;

	public SearchableAdapter(Activity activity, List<String> items) {
		// The adapter gets its own copy because clear() in publishResults empties the backing
		// list, which would otherwise be the caller's.
		super(activity, R.layout.simple_text_item, new ArrayList<String>(items));
		originalItems = new ArrayList<String>(items);
	}

	/** The position of item in the full, unfiltered list, or -1. */
	@Override
	public int getPosition(String item) {
		return originalItems.indexOf(item);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ContainsFilter();
		}
		return filter;
	}

	private class ContainsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<String> matches = new ArrayList<String>();
			// A null or empty constraint restores every item.
			if (constraint == null || constraint.length() == 0) {
				matches.addAll(originalItems);
			} else {
				String wanted = constraint.toString().toUpperCase(Locale.US);
				for (String item : originalItems) {
					// For example, typing "ton" matches "Boston" and "TONAWANDA"; null items never
					// match.
					if (item != null && item.toUpperCase(Locale.US).contains(wanted)) {
						matches.add(item);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = matches;
			results.count = matches.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Notifications are off during clear and addAll so the list refreshes once, at
			// notifyDataSetChanged, which also turns notifyOnChange back on.
			setNotifyOnChange(false);
			clear();
			addAll((List<String>) results.values);
			notifyDataSetChanged();
		}
	}
}
