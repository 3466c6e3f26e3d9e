package com.lorranix.android.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-memory log: entries kept in the order they were added, for the life of the holder.
 */
public class LogProvider {
	private final List<String> entries = new ArrayList<String>();

	public synchronized void add(String entry) {
		entries.add(entry);
	}

	public synchronized List<String> getEntries() {
		return new ArrayList<String>(entries);
	}
}
