/*
 * Holds one authenticationAction element: three string attributes that choose the sign-in route,
 * plus the action children, each a URL with its parameters.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * How one user type (PRO or USER) signs in: in a web view, in the browser, or on an internal
 * screen picked by its template.
 */
@Root(name = "authenticationAction", strict = false)
public class AuthenticationAction implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All three attributes are plain strings; nothing here checks them against the allowed values,
	 * so unknown values pass through unchanged.
	 */
	@Attribute(required = false)
	private String userType;
	@Attribute(required = false)
	private String type;
	@Attribute(required = false)
	private String template;
	/**
	 * Null when no action children are present.
	 */
	@ElementList(inline = true, entry = "action", required = false)
	private List<Action> actionList;

	public String getUserType() {
		return userType;
	}

	public String getType() {
		return type;
	}

	public String getTemplate() {
		return template;
	}

	public List<Action> getActionList() {
		return actionList;
	}
}
