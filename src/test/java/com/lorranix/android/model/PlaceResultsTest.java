package com.lorranix.android.model;

import static org.junit.Assert.*;

import com.lorranix.android.AppTestBase;
import com.lorranix.android.data.DataProvider;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.xml.Addresses;

import org.junit.Test;

public class PlaceResultsTest extends AppTestBase {

	private static PlaceResults springfieldHomes() {
		login();
		SearchProvider sp = SearchProvider.getInstance();
		sp.setApplication("Residential");
		sp.clearAdvancedSearchParams();
		sp.resetRefineParameters();
		sp.setAdvancedSearchParams("address", "Springfield");
		PlaceResults r = new PlaceResults();
		r.setError();
		r.init(0, 2, 2, 1);
		return r;
	}

	@Test
	public void fillsPageByPageThroughDataFacadeToTheLastPage() {
		PlaceResults r = springfieldHomes();
		assertFalse(r.isError());
		assertEquals(1, r.getLastPage());
		assertEquals(2, r.getSearchType());
		r.forwardFill();
		assertEquals("View 2 of 3", r.getPositionText());
		assertEquals(1, r.getCurrentPage());
		assertEquals(2, r.getLastPage());
		r.forwardFill();
		assertEquals("View 3 of 3", r.getPositionText());
		assertEquals(r.getLastPage(), r.getCurrentPage());
		assertEquals("L1010", r.getPlace(2).getId());
		assertEquals("Springfield", r.getPlace(2).getListing().getCity());
		assertFalse(r.isError());
	}

	@Test
	public void copyIsIndependentAndAFailedFillSetsTheErrorFlag() {
		PlaceResults r = springfieldHomes();
		r.forwardFill();
		r.setAddresses(new Addresses());
		PlaceResults c = new PlaceResults(r);
		assertEquals("View 2 of 3", c.getPositionText());
		assertEquals(2, c.getLastPage());
		assertEquals(2, c.getSearchType());
		assertNotNull(c.getAddresses());
		assertNotSame(r.getAddresses(), c.getAddresses());

		DataProvider._baseUrl = "http://localhost:1/";
		c.forwardFill();
		assertTrue(c.isError());
		assertFalse(r.isError());
		assertEquals(2, c.placeCount());
		assertEquals(1, c.getCurrentPage());
	}
}
