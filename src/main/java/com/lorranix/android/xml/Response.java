/*
 * Top-level mapping of the response element: any answer parses into one Response, and callers read
 * whichever children are present. Each getter returns null when its child is missing, so callers
 * must null-check the part they read.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Every answer of the backend server. Each request fills only the parts it is about; an error
 * answer holds just the error.
 */
@Root(name = "response", strict = false)
public class Response implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * guid and message are plain text children, null when absent.
	 */
	@Element(required = false)
	private String guid;
	@Element(required = false)
	private String message;
	@Element(required = false)
	private ActionDialog dialog;
	@Element(required = false)
	private Authenticate authenticate;
	@Element(required = false)
	private BrandingInfo branding;
	@Element(required = false)
	private Menu menu;
	/**
	 * The field name saveddata gives the lowercase element name saveddata, since Simple XML takes
	 * the element name from the field name unless one is given.
	 */
	@Element(required = false)
	private SavedData saveddata;
	@Element(required = false)
	private Email email;
	@Element(required = false)
	private Share share;
	@Element(required = false)
	private RefineSettings refineSettings;
	@Element(required = false)
	private Results results;
	/**
	 * Uses this package's Error class, not java.lang.Error.
	 */
	@Element(required = false)
	private Error error;

	public String getGuid() {
		return guid;
	}

	public String getMessage() {
		return message;
	}

	public ActionDialog getDialog() {
		return dialog;
	}

	public Authenticate getAuthenticate() {
		return authenticate;
	}

	public BrandingInfo getBranding() {
		return branding;
	}

	public Menu getMenu() {
		return menu;
	}

	public SavedData getSaveddata() {
		return saveddata;
	}

	public Email getEmail() {
		return email;
	}

	public Share getShare() {
		return share;
	}

	public RefineSettings getRefineSettings() {
		return refineSettings;
	}

	public Results getResults() {
		return results;
	}

	public Error getError() {
		return error;
	}
}
