/*
 * Collects the indicator children of an indicators element in document order; the list is null,
 * not empty, when no indicator is sent.
 */
package com.lorranix.android.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The status indicators of a listing.
 */
@Root(name = "indicators", strict = false)
public class Indicators implements Serializable {
	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, entry = "indicator", required = false)
	private List<Indicator> indicators;

	public List<Indicator> getIndicators() {
		return indicators;
	}
}
