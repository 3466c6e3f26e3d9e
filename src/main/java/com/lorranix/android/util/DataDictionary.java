/*
 * Keeps one map for the whole process, reached only through getInstance, so a value put by one
 * screen stays readable by any later caller until its key is written again.
 */
package com.lorranix.android.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store for objects too big for intent extras. The sender puts an object under a key
 * and passes only the key (extra "chacheParam"); the next screen reads it back.
 */
public class DataDictionary {

	private static final DataDictionary instance = new DataDictionary();

	/**
	 * Wrapped with synchronizedMap so that each put and get is atomic even when called from
	 * different threads.
	 */
	private final Map<String, Object> data = Collections.synchronizedMap(new HashMap<String, Object>());

	private DataDictionary() {
	}

	public static DataDictionary getInstance() {
		return instance;
	}

	public void putData(String key, Object value) {
		data.put(key, value);
	}

	/** The object stored under key, or null. */
	public Object getData(String key) {
		return data.get(key);
	}
}
