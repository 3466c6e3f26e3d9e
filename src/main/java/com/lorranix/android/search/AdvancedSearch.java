/*
 * The maps are static, so they outlive every screen instance; only the two clean methods empty
 * them.
 */
package com.lorranix.android.search;

import java.util.HashMap;
import java.util.Map;

/**
 * Static search state of the advanced search screen. The screen itself belongs to the larger
 * program (in this one the "AdvancedSearch" filter opens AdvanceFilterSearch); only the clean
 * calls the home screen makes live here.
 */
public class AdvancedSearch {

	/** Form values the screen keeps between visits, so it shows them again when reopened. */
	protected static final Map<String, Object> retainedValues = new HashMap<String, Object>();
	/** Values the screen collects for the next screen it opens. */
	protected static final Map<String, Object> intentValues = new HashMap<String, Object>();

	/** Forgets the form values kept from earlier visits. */
	public static void cleanRetainedValues() {
		// The next visit shows an empty form.
		retainedValues.clear();
	}

	/** Drops values gathered for the next screen, so a new search starts without them. */
	public static void cleanBeforeCallingIntent() {
		intentValues.clear();
	}
}
