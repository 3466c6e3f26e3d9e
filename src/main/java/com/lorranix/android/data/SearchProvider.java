/*
 * One lazily created instance holds the search state that screens fill in (application type,
 * advanced and refine parameters, saved search name) plus the last login answer; searchPage merges
 * that state into one request. Every request runs through call(). call() chooses a session or
 * sessionless request in DataProvider and records any failure text in the static lastError, so
 * callers read getLastError() after a null or error answer. lastError and homeBrand are static
 * plain fields, shared by all callers without locking.
 */
package com.lorranix.android.data;

import android.graphics.Bitmap;
import android.util.Log;

import com.lorranix.android.xml.BrandingInfo;
import com.lorranix.android.xml.Property;
import com.lorranix.android.xml.Response;
import com.lorranix.android.xml.Results;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's single access point to the backend server: login, saved favorites, sharing data,
 * search settings and searches. It also keeps the search state (application type, advanced and
 * refine parameters, saved search name), the login answer and the brand built from it.
 * Every call blocks; callers run them off the UI thread.
 */
public class SearchProvider {
	private static final String TAG = "SearchProvider";

	private static SearchProvider instance = null;
	/**
	 * A later success does not clear it, so it keeps the text of the most recent failure.
	 */
	private static String lastError = null;
	private static BrandingInformation homeBrand = null;

	private Response loginServerResp = null;
	private String application = null;
	/**
	 * LinkedHashMap keeps insertion order, so the query lists parameters in the order screens set
	 * them.
	 */
	private final Map<String, String> advancedParams = new LinkedHashMap<String, String>();
	private final Map<String, String> refineParams = new LinkedHashMap<String, String>();
	private String savedSearchName = null;

	private SearchProvider() {
	}

	/**
	 * synchronized, so two threads calling at once still get one instance.
	 */
	public static synchronized SearchProvider getInstance() {
		if (instance == null) {
			instance = new SearchProvider();
		}
		return instance;
	}

	/** The brand of the login answer, or null before login. */
	public static BrandingInformation getHomeBrand() {
		return homeBrand;
	}

	/** The last error: the server's error message or the transport failure text. */
	public static String getLastError() {
		return lastError;
	}

	/**
	 * Returns the same static brand as getHomeBrand().
	 */
	public BrandingInformation getBrandConfig() {
		return homeBrand;
	}

	/** The answer of the last successful login, or null. */
	public Response getLoginServerResp() {
		return loginServerResp;
	}

	/**
	 * Logs in, which opens a new session. A successful answer is kept, and the home brand is built
	 * from its branding (with the header image, fetched here, when the branding names one).
	 * Returns null when the server can't be reached.
	 */
	public Response login(String guid, int sigId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// A missing guid is sent as "" rather than null, because DataProvider leaves null values
		// out of the URL.
		params.put("guid", guid != null ? guid : "");
		params.put("sigId", String.valueOf(sigId));
		// false sends login without a session cookie and without SERVER_PARAMS; the Set-Cookie of
		// its answer becomes the stored session.
		Response r = call("login", params, false);
		if (r != null && r.getError() == null) {
			loginServerResp = r;
			BrandingInfo info = r.getBranding();
			Bitmap header = null;
			String imageUrl = (info != null ? info.getHeaderImage() : null);
			if (imageUrl != null && imageUrl.length() > 0) {
				// A failed image fetch is only logged; the brand is still built, with a null
				// header image.
				try {
					header = DataProvider.getBitmap(imageUrl);
				} catch (Exception e) {
					Log.i(TAG, "Header image not loaded: " + imageUrl, e);
				}
			}
			// A failed login leaves the previous login answer and brand in place.
			homeBrand = new BrandingInformation(info, header);
		}
		return r;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	/** The application (data) type of the current search, or null. */
	public String getApplication() {
		return application;
	}

	public void clearAdvancedSearchParams() {
		advancedParams.clear();
	}

	public void setAdvancedSearchParams(String name, String value) {
		// A second put with the same name replaces the earlier value; a null value is kept here
		// but left out of the URL.
		advancedParams.put(name, value);
	}

	/** The value of an advanced search parameter, or null when unset. */
	public String getAdvancedSearchParams(String name) {
		return advancedParams.get(name);
	}

	public void resetRefineParameters() {
		refineParams.clear();
	}

	public void setSavedSearchName(String name) {
		savedSearchName = name;
	}

	/** The user's saved properties and searches, or null on a transport failure. */
	public Response getSavedSearchListNew() {
		return call("saved", null, true);
	}

	/** Deletes a saved search; returns the server's message (or the error text). */
	public String deleteSearch(String name, String applicationType) {
		// On failure the text comes from lastError, set by call().
		return delete("saved/search/delete", name, applicationType);
	}

	/** Deletes a saved listing; returns the server's message (or the error text). */
	public String deleteListing(String name, String applicationType) {
		return delete("saved/property/delete", name, applicationType);
	}

	/** The sharing data for a share type: T text, E email, F Facebook, W Twitter. */
	public Response getAppSharingData(String guid, String shareType) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("guid", guid);
		params.put("shareType", shareType);
		return call("share", params, true);
	}

	/** The data of the office and agent search screen. */
	public Response reterivingOfficeAgentSearchScreen(String guid, int sigId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("guid", guid);
		params.put("sigId", String.valueOf(sigId));
		return call("officeagent", params, true);
	}

	/**
	 * The search settings with the country list, a newly read answer on every call. params is a
	 * query string such as "applicationType=Residential", or null.
	 */
	public Response getAdvancedSettingsWithCountryList(String params) {
		// Nothing is cached: every call is a new request.
		return call("settings", queryToMap(params), true);
	}

	/**
	 * Runs the current search for one page (1-based): the application type, the advanced and
	 * refine parameters, and the saved search name when searchType is 7 (a saved search).
	 */
	public Response searchPage(int searchType, int page, int pageSize) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// A null or empty application type leaves the parameter out.
		if (application != null && application.length() > 0) {
			params.put("applicationType", application);
		}
		// Order decides overrides: refine values replace advanced values of the same name, and the
		// search and paging keys set afterwards replace both. Example: advanced {address:"Main
		// St"}, searchType 2, page 1, size 20 gives address=Main St, searchType=2, page=1,
		// pageSize=20.
		params.putAll(advancedParams);
		params.putAll(refineParams);
		if (searchType == 7 && savedSearchName != null) {
			params.put("searchName", savedSearchName);
		}
		params.put("searchType", String.valueOf(searchType));
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		return call("search", params, true);
	}

	/** One listing by id, or null (see getLastError). */
	public Property getListingDetails(String propId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", propId);
		Response r = call("listing", params, true);
		Results results = (r != null ? r.getResults() : null);
		List<Property> list = (results != null ? results.getPropertyList() : null);
		// Only the first listing of the answer is used; an empty or missing list gives null.
		return (list != null && list.size() > 0 ? list.get(0) : null);
	}

	private String delete(String path, String name, String applicationType) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("name", name);
		params.put("applicationType", applicationType);
		Response r = call(path, params, true);
		// A server error answer counts as a failure just like no answer.
		if (r == null || r.getError() != null) {
			return lastError;
		}
		return r.getMessage();
	}

	/** One request; keeps the server's error or the transport failure as the last error. */
	private Response call(String path, Map<String, String> params, boolean inSession) {
		Response r = null;
		try {
			r = inSession ? DataProvider.get(path, params) : DataProvider.getWithoutSession(path, params);
			// An answer with an error element is still returned; callers check getError()
			// themselves.
			if (r.getError() != null) {
				lastError = r.getError().getErrorMessage();
			}
		} catch (Exception e) {
			Log.i(TAG, "Request failed: " + path, e);
			// r stays null here, so a null return means the request or its parsing failed.
			lastError = "Could not reach the server: " + e.getMessage();
		}
		return r;
	}

	private static Map<String, String> queryToMap(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query != null) {
			// Example: "applicationType=Residential&x=" gives {applicationType: "Residential", x:
			// ""}. A pair without '=' or starting with '=' is skipped. Values are kept as written
			// and encoded when the URL is built.
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}
}
