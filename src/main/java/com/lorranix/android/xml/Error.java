/*
 * Holds the errorMessage child of an error element, null when absent; inside this package the
 * simple name Error means this class rather than java.lang.Error.
 */
package com.lorranix.android.xml;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The error the server answers instead of a result.
 */
@Root(name = "error", strict = false)
public class Error implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
