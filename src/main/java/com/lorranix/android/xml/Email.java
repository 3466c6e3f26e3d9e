/*
 * Maps an email element: the to children become the recipient list, while subject and body are
 * child elements.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An email to send: recipients, subject and body.
 */
@Root(name = "email", strict = false)
public class Email implements Serializable {
	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, entry = "to", required = false)
	private List<String> to;
	@Element(required = false)
	private String subject;
	@Element(required = false)
	private String body;

	public String[] getTo() {
		// Builds a fresh array on each call, empty rather than null when no recipient was sent, so
		// callers need no null check.
		return to != null ? to.toArray(new String[to.size()]) : new String[0];
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}
}
