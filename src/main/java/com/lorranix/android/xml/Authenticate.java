/*
 * Gathers the authenticationAction children of an authenticate element into one list in document
 * order; each entry carries its own user type.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The login answer's ways to sign in, one per user type.
 */
@Root(name = "authenticate", strict = false)
public class Authenticate implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the element has no entries.
	 */
	@ElementList(inline = true, entry = "authenticationAction", required = false)
	private List<AuthenticationAction> authenticationActionList;

	public List<AuthenticationAction> getAuthenticationActionList() {
		return authenticationActionList;
	}
}
