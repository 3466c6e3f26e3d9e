package com.lorranix.android.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.lorranix.android.AppTestBase;
import com.lorranix.android.data.DataProvider;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.db.DBhelper;
import com.lorranix.android.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLocationManager;

public class AdvanceFilterSearchTest extends AppTestBase {
	private final SearchProvider sp = SearchProvider.getInstance();
	private AdvanceFilterSearch a;

	@Before
	public void prepare() {
		login();
		sp.clearAdvancedSearchParams();
		sp.setApplication(null);
		country("us");
	}

	private void country(String iso) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(iso);
	}

	private void start() {
		a = Robolectric.buildActivity(AdvanceFilterSearch.class, new Intent("AdvancedSearch")).setup().get();
		waitFor(() -> v(R.id.screenArea).getVisibility() == View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T v(int id) {
		return (T) a.findViewById(id);
	}

	private String txt(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	/** "label=status" of a seek bar layout. */
	private String seek(int layout) {
		ViewGroup g = v(layout);
		return ((TextView) g.findViewById(R.id.label)).getText() + "=" + ((TextView) g.findViewById(R.id.status)).getText();
	}

	private void setSeek(int layout, int option) {
		((SeekBar) ((ViewGroup) v(layout)).findViewById(R.id.seek)).setProgress(option * 1000);
	}

	private String searchAlert() {
		v(R.id.search).performClick();
		AlertDialog d = shownAlert();
		d.dismiss();
		return messageOf(d);
	}

	private int searchType() {
		v(R.id.search).performClick();
		Intent i = nextStarted();
		assertEquals("com.lorranix.android.search.SearchResults", i.getComponent().getClassName());
		assertEquals(25, i.getIntExtra("resultsPerPage", 0));
		return i.getIntExtra("searchType", -1);
	}

	private void click(int id) {
		v(id).performClick();
	}

	@Test
	public void loadsSettingsAndRestoresEarlierParameters() {
		sp.setApplication("Rental");
		sp.setAdvancedSearchParams("beds", "3");
		sp.setAdvancedSearchParams("propertyType", "SF,CO");
		sp.setAdvancedSearchParams("openHouses", "A");
		sp.setAdvancedSearchParams("address", "Evanston");
		start();
		RadioGroup rg = v(R.id.radioDataType);
		assertEquals(4, rg.getChildCount());
		assertEquals("MLS #", ((RadioButton) rg.getChildAt(3)).getText().toString());
		assertTrue(((RadioButton) rg.getChildAt(1)).isChecked());
		assertEquals("Min Rent=No Min", seek(R.id.minSeekLayout));
		assertEquals("Beds=3+", seek(R.id.bedSeekLayout));
		assertEquals(View.GONE, v(R.id.homeSeekLayout).getVisibility());
		assertEquals("Condo/Co-op", txt(R.id.checkBoxcoop));
		assertEquals(View.GONE, v(R.id.checkBoxComm).getVisibility());
		assertTrue(((CheckBox) v(R.id.checkBoxcoop)).isChecked());
		assertEquals("Single Family, Condo/Co-op", txt(R.id.propertyType));
		assertTrue(((CheckBox) v(R.id.openHouseToggle)).isChecked());
		assertEquals("Evanston", txt(R.id.AddrField));
		a.finish();
		sp.setAdvancedSearchParams("country", "CA");
		start();
		assertEquals(View.GONE, v(R.id.citySpinner).getVisibility());
	}

	@Test
	public void settingsLoadAfterStaleSessionAndFailAfterThreeTries() {
		DBhelper.getDefaultInstace().saveSessionId("stale");
		start();
		assertNotEquals("stale", DBhelper.getDefaultInstace().getSessionId());

		DataProvider._baseUrl = "http://localhost:1/";
		Activity b = Robolectric.buildActivity(AdvanceFilterSearch.class).setup().get();
		AlertDialog d = shownAlert();
		assertEquals(b.getString(R.string.general_exception_error), messageOf(d));
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor(b::isFinishing);
	}

	@Test
	public void runsAnAddressSearchWithTheChosenFilters() {
		start();
		((EditText) v(R.id.AddrField)).setText("Springfield IL");
		setSeek(R.id.minSeekLayout, 2);
		setSeek(R.id.bedSeekLayout, 3);
		click(R.id.checkBoxSingle);
		click(R.id.openHouseToggle);
		assertEquals(2, searchType());
		assertEquals("Residential", sp.getApplication());
		assertEquals("Springfield IL", sp.getAdvancedSearchParams("address"));
		assertEquals("200000", sp.getAdvancedSearchParams("minPrice"));
		assertNull(sp.getAdvancedSearchParams("maxPrice"));
		assertEquals("3", sp.getAdvancedSearchParams("beds"));
		assertEquals("SF", sp.getAdvancedSearchParams("propertyType"));
		assertEquals("A", sp.getAdvancedSearchParams("openHouses"));
	}

	@Test
	public void searchChecksTypeAddressAndPrices() {
		start();
		((RadioGroup) v(R.id.radioDataType)).clearCheck();
		assertEquals("Please select the type of search you want to perform.", searchAlert());
		((RadioButton) ((RadioGroup) v(R.id.radioDataType)).getChildAt(0)).setChecked(true);
		((EditText) v(R.id.AddrField)).setText("Oak");
		assertEquals("Please enter the Address or city, state or zip, you want to search.", searchAlert());
		((EditText) v(R.id.AddrField)).setText("Springfield");
		setSeek(R.id.minSeekLayout, 4);
		setSeek(R.id.maxSeekLayout, 1);
		assertEquals("Max price should be greater than Min price.", searchAlert());
	}

	@Test
	public void clearResetsTheForm() {
		start();
		((EditText) v(R.id.AddrField)).setText("Springfield");
		setSeek(R.id.bathSeekLayout, 2);
		click(R.id.checkBoxAll);
		click(R.id.priceReductionToggle);
		click(R.id.clear);
		assertEquals("", txt(R.id.AddrField));
		assertEquals("Baths=Any", seek(R.id.bathSeekLayout));
		assertFalse(((CheckBox) v(R.id.checkBoxlot)).isChecked());
		assertEquals("", txt(R.id.propertyType));
		assertFalse(((CheckBox) v(R.id.priceReductionToggle)).isChecked());
	}
	private void tap(View spinner) {
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static void cancel(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !d.isShowing());
	}

	@Test
	public void countryDialogWithFlagsThenProvinceAndCityAreRequired() {
		start();
		click(R.id.countrySelect);
		AlertDialog d = shownAlert();
		assertEquals("Select Country", shadowOf(d).getTitle().toString());
		ListView l = d.getListView();
		TextView us = (TextView) l.getAdapter().getView(0, null, l);
		assertEquals("United States", us.getText().toString());
		assertNotNull(us.getCompoundDrawables()[0]);
		l.performItemClick(null, 1, 0);
		cancel(shownAlert());
		assertEquals(View.GONE, v(R.id.AddrField).getVisibility());
		assertEquals("Please select a province and city", searchAlert());
		tap(v(R.id.citySpinner));
		shownAlert().getListView().performItemClick(null, 0, 0);
		cancel(shownAlert());
		assertEquals("Please select a city", searchAlert());
		click(R.id.countrySelect);
		shownAlert().getListView().performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, v(R.id.AddrField).getVisibility());
		assertEquals(View.GONE, v(R.id.citySpinner).getVisibility());
	}

	@Test
	public void deviceCountryProvinceAndFilteredCityGiveAnInternationalSearch() {
		country("ca");
		start();
		Spinner s = v(R.id.citySpinner);
		waitFor(() -> s.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, v(R.id.AddrField).getVisibility());
		assertEquals("Tap to select Province and City", s.getSelectedItem());
		assertNotNull(((ImageView) v(R.id.countrySelect)).getDrawable());
		tap(s);
		shownAlert().getListView().performItemClick(null, 2, 0);
		AlertDialog c = shownAlert();
		ListView l = c.findViewById(R.id.list);
		assertEquals(5, l.getCount());
		((EditText) c.findViewById(R.id.searchBox)).setText("tor");
		waitFor(() -> l.getCount() == 1);
		l.performItemClick(null, 0, 0);
		assertEquals("Toronto", s.getSelectedItem());
		assertEquals(3, searchType());
		assertEquals("CA", sp.getAdvancedSearchParams("country"));
		assertEquals("ON", sp.getAdvancedSearchParams("province"));
		assertEquals("Toronto", sp.getAdvancedSearchParams("city"));
		click(R.id.countrySelect);
		shownAlert().getListView().performItemClick(null, 2, 0);
		cancel(shownAlert());
		assertEquals("Please select a province and city", searchAlert());
	}

	@Test
	public void propertyTypeBoxesWithAllAndSummary() {
		start();
		click(R.id.checkBoxSingle);
		click(R.id.checkBoxlot);
		assertEquals("Single Family, Lot/Land", txt(R.id.propertyType));
		click(R.id.checkBoxAll);
		assertEquals("All", txt(R.id.propertyType));
		assertTrue(((CheckBox) v(R.id.checkBoxFarmsRanch)).isChecked());
		click(R.id.checkBoxtownHouse);
		assertFalse(((CheckBox) v(R.id.checkBoxAll)).isChecked());
		assertEquals("Single Family, Multi-Family, Condo/Co-op, Commercial, Lot/Land, Farm/Ranch", txt(R.id.propertyType));
		((EditText) v(R.id.AddrField)).setText("Springfield");
		searchType();
		assertEquals("SF,MF,CO,CM,LT,FR", sp.getAdvancedSearchParams("propertyType"));
	}

	@Test
	public void dataTypeSwitchReloadsSettingsAndMlsOpensListingNumberSearch() {
		start();
		RadioGroup rg = v(R.id.radioDataType);
		rg.getChildAt(1).performClick();
		waitFor(() -> seek(R.id.minSeekLayout).startsWith("Min Rent"));
		assertEquals(4, rg.getChildCount());
		assertTrue(((RadioButton) rg.getChildAt(1)).isChecked());
		click(R.id.checkBoxAll);
		assertFalse(((CheckBox) v(R.id.checkBoxComm)).isChecked());
		RadioButton mls = (RadioButton) rg.getChildAt(3);
		mls.performClick();
		assertEquals("ListingNumberSearch", nextStarted().getAction());
		assertFalse(mls.isChecked());
	}

	@Test
	public void currentLocationAndVoiceFillTheAddress() {
		start();
		String gps = LocationManager.GPS_PROVIDER;
		ShadowLocationManager lm = shadowOf(a.getSystemService(LocationManager.class));
		lm.setProviderEnabled(gps, false);
		click(R.id.GPSLocator);
		assertEquals("Your GPS seems to be disabled, do you want to enable it?", messageOf(shownAlert()));
		shownAlert().dismiss();
		lm.setProviderEnabled(gps, true);
		lm.setLastKnownLocation(gps, new Location(gps));
		click(R.id.GPSLocator);
		assertEquals("Current Location", txt(R.id.AddrField));
		assertEquals(10, searchType());
		click(R.id.voiceReco);
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.lorranix.android.util.VoiceRecognitionActivity", r.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("RETPARAM", "12 Main Street"));
		assertEquals("12 Main Street", txt(R.id.AddrField));
	}
}
