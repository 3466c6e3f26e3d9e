/*
 * Builds an advanced property-search form from refine settings fetched through SearchProvider,
 * then turns the user's choices into the provider's advanced search parameters and opens a results
 * search. onCreate reads the default view and search type from the intent and starts
 * loadSearchParams, which hides the screen until the settings arrive. setupControlls then builds
 * the data-type radio buttons, address or country entry, seek bars, property-type checkboxes and
 * filter toggles, and shows the screen. Each seek bar's options sit in its layout's tag, and an
 * option index is the progress divided by 1000. Country, province and city picks from chained
 * dialogs collect in serverInputs. onSearch validates the form and writes every selection again.
 */
package com.lorranix.android.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lorranix.android.AppActivity;
import com.lorranix.android.CrashReporter;
import com.lorranix.android.data.BrandingInformation;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.db.DBhelper;
import com.lorranix.android.lib.R;
import com.lorranix.android.util.FlurryLogger;
import com.lorranix.android.util.GPSCallback;
import com.lorranix.android.util.GPSManager;
import com.lorranix.android.util.ProjectUtil;
import com.lorranix.android.util.SearchableAdapter;
import com.lorranix.android.xml.Country;
import com.lorranix.android.xml.CountryList;
import com.lorranix.android.xml.ProvienceState;
import com.lorranix.android.xml.ProvinceStateList;
import com.lorranix.android.xml.RefineOption;
import com.lorranix.android.xml.RefineOptions;
import com.lorranix.android.xml.RefineSettings;
import com.lorranix.android.xml.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * This class shows the search screen.
 */
public class AdvanceFilterSearch extends AppActivity implements GPSCallback {

	/**
	 * Each option takes 1000 progress units, so the option index is progress / 1000; a list of 5
	 * options gets a maximum of 4000.
	 */
	private static final int SEEK_SMOOTH_FACTOR = 1000;
	protected static final String TAG = "AdvanceFilterSearch";
	/**
	 * These marker texts are put into the address field, and onSearch compares the entered address
	 * against them, ignoring case, to choose the search code.
	 */
	private static final String MAP_POINT_STR = "Map Point";
	private static final String MAP_STR = "Map Search";
	private static final String CURRENT_LOC_STR = "Current Location";
	private static final String MAP_DRAW_STR = "Map Draw";
	/**
	 * Request code that onActivityResult checks before it reads a voice result.
	 */
	private static final int VOICE_RECO_REQUEST_CODE = 0;
	private static final int RESULTS_PER_PAGE = 25;
	/**
	 * searchType when the intent has no "searchType" extra; only in this case is the
	 * device-country lookup run.
	 */
	private static final int SEARCH_TYPE_NONE = -1;

	/**
	 * Starts from the "default_view_new" preference, may be replaced by an intent extra, and is
	 * passed to every callSearchResults call.
	 */
	private int defaultView;

	/**
	 * Replaced later by onGPSUpdate, the device-country lookup in setupAddressEntry, or listenGPS.
	 */
	private Location curentLocation = GPSManager.getCurrentLocation();
	private GPSManager gpsManager = null;
	/**
	 * Null until loadSearchParams succeeds, and set back to null at the start of each reload; the
	 * setup and clear methods read options from it.
	 */
	private RefineSettings refineValues = null;
	/**
	 * Text size for the form's controls, one sixth of the property icon size.
	 */
	private int fontHeight;
	protected SearchProvider server = null;
	private int searchType = SEARCH_TYPE_NONE;
	/**
	 * Index 0 is the "All" box; setupPropertyTypes gives box i the i-th PROPERTY_TYPE option.
	 */
	CheckBox[] propTypes = null;	

	/**
	 * Country, province and city codes, keyed by the country list's name, the province list's name
	 * and "city"; a non-US search copies every entry into the provider's parameters.
	 */
	protected Map<String, String> serverInputs = new HashMap<String, String>();
	/**
	 * Null or "US" sends onSearch down the typed-address path; any other code needs a city picked
	 * from the dialogs.
	 */
	protected String countryCode;
	/**
	 * Key under which the chosen province is stored in serverInputs; while it is non-null, a
	 * non-US search needs a province.
	 */
	protected String provinceParam;
	/**
	 * Set in setupCountrySelection and read by the country dialog's adapter to scale the flag
	 * padding.
	 */
	private Resources resources;


	public void onLowMemory() {
		super.onLowMemory();
		CrashReporter.Log("LOW MEMORY CALLED");
	}

	/**
	 * Starts a Flurry session on each start; it is ended in onStop.
	 */
	public void onStart() {
		super.onStart();

		// Flurry Session
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
		// 30 * 60 * 1000 = 1,800,000 ms, a 30-minute window in which a restart continues the same
		// session.
		FlurryAgent.setContinueSessionMillis(30 * 60 * 1000);
	}

	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Stops GPS updates and detaches the callback while paused; onResume attaches them again, and
	 * gpsManager is created in onCreate before the first onResume.
	 */
	public void onPause() {
		super.onPause();
		gpsManager.stopListening();
		gpsManager.setGPSCallback(null);
	}

	public void onResume() {
		super.onResume();
		gpsManager.startListening(getApplicationContext());
		gpsManager.setGPSCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gpsManager = null;
		finish();
	}

	public void onRestart() {
		super.onRestart();

	}

	/**
	 * Order matters here: the checkbox array and the intent values are read before the settings
	 * load, because the setup code that runs after loading uses both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advanced_search_new);
		// "All" must stay first, because onCheck and setupPropertyTypes treat index 0 as the "All"
		// box.
		propTypes = new CheckBox[] {
				(CheckBox) findViewById(R.id.checkBoxAll),
				(CheckBox) findViewById(R.id.checkBoxSingle),
				(CheckBox) findViewById(R.id.checkBoxtownHouse),
				(CheckBox) findViewById(R.id.checkBoxMulti),
				(CheckBox) findViewById(R.id.checkBoxcoop),
				(CheckBox) findViewById(R.id.checkBoxComm),
				(CheckBox) findViewById(R.id.checkBoxlot),
				(CheckBox) findViewById(R.id.checkBoxFarmsRanch) };

		defaultView = ProjectUtil
				.readPrefIntParam(this, "default_view_new");
		// An intent extra wins over the stored preference; without one, the preference value
		// stays.
		defaultView = getIntent().getIntExtra("defaultView", defaultView);
		searchType = getIntent().getIntExtra("searchType",
				SEARCH_TYPE_NONE);
		gpsManager = new GPSManager();
		server = SearchProvider.getInstance();

		int iconSize = ProjectUtil.getPropertyIconSize();
		// For example, an icon size of 96 gives a text size of 16.
		fontHeight = iconSize / 6;
		 initButtons();
		 loadSearchParams();
		 addHeaderBar();
	}

	/**
	 * Resets only the widgets; the provider's stored parameters and serverInputs stay as they are
	 * until onSearch clears and rebuilds them. The seek reset reads refineValues, so it needs
	 * loaded settings.
	 */
	public void onClear(View v) {
		clearAddressField();
		clearSeekControlls();
		clearPropertyTypes();
		clearAdditionalFilters();
	}

	private void clearAdditionalFilters() {
		CheckBox openHouseCheckBox = (CheckBox) findViewById(R.id.openHouseToggle);
		CheckBox priceReductionCheckBox = (CheckBox) findViewById(R.id.priceReductionToggle);
		CheckBox newinMarketCheckBox = (CheckBox) findViewById(R.id.newinMarketToggle);

		openHouseCheckBox.setChecked(false);
		priceReductionCheckBox.setChecked(false);
		newinMarketCheckBox.setChecked(false);
	}

	/**
	 * Clears the summary text too, because onCheck is not called here to rebuild it.
	 */
	private void clearPropertyTypes() {
		for (CheckBox checkBox : propTypes) {
			checkBox.setChecked(false);
		}
		((TextView) findViewById(R.id.propertyType)).setText("");
	}

	private void clearAddressField() {
		((EditText) findViewById(R.id.AddrField)).setText("");
	}

	/**
	 * Puts every seek bar back on its first option. A layout whose option is missing from the
	 * settings is skipped inside clearSeekControll.
	 */
	protected void clearSeekControlls() {
		ViewGroup minLayout = (ViewGroup) findViewById(R.id.minSeekLayout);
		ViewGroup maxLayout = (ViewGroup) findViewById(R.id.maxSeekLayout);
		ViewGroup bedsLayout = (ViewGroup) findViewById(R.id.bedSeekLayout);
		ViewGroup bathLayout = (ViewGroup) findViewById(R.id.bathSeekLayout);
		ViewGroup homesizeLayout = (ViewGroup) findViewById(R.id.homeSeekLayout);
		ViewGroup lotLayout = (ViewGroup) findViewById(R.id.lotSeekLayout);
		ViewGroup radiusLayout = (ViewGroup) findViewById(R.id.radiusSeekLayout);

		RefineOptions minRO = refineValues.getRefineOption("MIN_PRICE");
		RefineOptions maxRO = refineValues.getRefineOption("MAX_PRICE");
		RefineOptions bedsRO = refineValues.getRefineOption("BEDS");
		RefineOptions bathRO = refineValues.getRefineOption("BATHS");
		RefineOptions homeRO = refineValues.getRefineOption("HOME_SIZE");
		RefineOptions lotRO = refineValues.getRefineOption("LOT_SIZE");
		RefineOptions radiusRO = refineValues.getRefineOption("SEARCH_DISTANCE");
		clearSeekControll(minLayout, minRO);
		clearSeekControll(maxLayout, maxRO);
		clearSeekControll(bedsLayout, bedsRO);
		clearSeekControll(bathLayout, bathRO);
		clearSeekControll(homesizeLayout, homeRO);
		clearSeekControll(lotLayout, lotRO);
		clearSeekControll(radiusLayout, radiusRO);
	}

	/**
	 * Moves the bar to index 0 and writes the label and status directly. setProgress(0) reports no
	 * change when the bar is already at 0, so the listener alone would not refresh the status.
	 */
	protected void clearSeekControll(ViewGroup layout, RefineOptions refineData) {
		if (layout == null || refineData == null) {
			return;
		}
		TextView label = (TextView) layout.findViewById(R.id.label);
		TextView status = (TextView) layout.findViewById(R.id.status);
		SeekBar seek = (SeekBar) layout.findViewById(R.id.seek);
		seek.setProgress(0); // moving the seek bar to min value
		label.setText(refineData.getLabel());
		// Updating the status with default value
		RefineOption ro = refineData.getRefineOptionList().get(
				seek.getProgress() / SEEK_SMOOTH_FACTOR);
		String key = ro.getValue();
		status.setText(ro.getDisplayValue());
		if (key == null) {
			ro = refineData.getRefineOptionList().get(0);
			key = ro.getValue();
			status.setText(ro.getDisplayValue());
		}

	}

	/**
	 * Validates the form, rebuilds the provider's advanced parameters from the widgets, and starts
	 * one of the search codes. Each failed check shows an alert and returns before any search
	 * starts.
	 */
	public void onSearch(View v) {
		// Starts from empty parameters so choices from an earlier search do not carry over; every
		// value below is added again.
		server.clearAdvancedSearchParams();
		Log.i(TAG, "" + countryCode);

		RadioGroup rg = (RadioGroup)findViewById(R.id.radioDataType);
		int checkedId = rg.getCheckedRadioButtonId();
		RadioButton rb = null;
		// A negative id means no button is checked. Button ids start at 0, as assigned in
		// setupDataTypeControll.
		if(checkedId >= 0){
			rb = (RadioButton)rg.findViewById(checkedId);
		}
		Properties p = (rb != null) ? ((Properties) rb.getTag()) : null;
		// The button's tag maps its display text to the data-type value, so the value is looked up
		// by the button's own text.
		String dataType = (null != p) ? p.getProperty(rb.getText().toString()) : null;
		// No selection, or the MLS entry, stops the search with an alert; MLS is normally handled
		// by the radio group listener.
		if (dataType == null || "MLS".equalsIgnoreCase(dataType)) {
			doAlertDialog("Please select the type of search you want to perform.",
					false);
			return;
		}
		

		EditText addressField = (EditText) findViewById(R.id.AddrField);

		String address = ProjectUtil.textFromEntry(addressField);

		// The five-character minimum applies only to US or unset countries; for example "Boston"
		// passes and "NY" is rejected, and the marker texts such as "Current Location" pass.
		if (countryCode == null || "US".equalsIgnoreCase(countryCode)) {
			if (address.length() < 5) {
				doAlertDialog(
						"Please enter the Address or city, state or zip, you want to search.",
						false);
				return;
			}
		}

		ViewGroup minLayout = (ViewGroup) findViewById(R.id.minSeekLayout);
		ViewGroup maxLayout = (ViewGroup) findViewById(R.id.maxSeekLayout);
		ViewGroup bedsLayout = (ViewGroup) findViewById(R.id.bedSeekLayout);
		ViewGroup bathLayout = (ViewGroup) findViewById(R.id.bathSeekLayout);
		ViewGroup homesizeLayout = (ViewGroup) findViewById(R.id.homeSeekLayout);
		ViewGroup lotLayout = (ViewGroup) findViewById(R.id.lotSeekLayout);
		ViewGroup radiusLayout = (ViewGroup) findViewById(R.id.radiusSeekLayout);

		// getSelectedSeekValue also stores the parameter. A hidden bar returns null, which counts
		// as 0 here; for example, a minimum of 200000 and a maximum of 100000 shows the alert.
		String minPrice = getSelectedSeekValue(minLayout);
		int minprice = (minPrice != null ? Integer.parseInt(minPrice) : 0);
		String maxPrice = getSelectedSeekValue(maxLayout);
		int maxprice = (maxPrice != null ? Integer.parseInt(maxPrice) : 0);

		if (minprice > maxprice) {

			doAlertDialog("Max price should be greater than Min price.", false);
			return;
		}
		// Called only to store each bar's parameter; the returned value is not needed.
		getSelectedSeekValue(bedsLayout);
		getSelectedSeekValue(bathLayout);
		getSelectedSeekValue(homesizeLayout);
		getSelectedSeekValue(lotLayout);
		getSelectedSeekValue(radiusLayout);

		server.setApplication(dataType);
		FlurryLogger.logFlurryEvent("01-Advanced Search", "Search Type", "" + dataType);

		CheckBox openHouseCheckBox = (CheckBox) findViewById(R.id.openHouseToggle);
		CheckBox priceReductionCheckBox = (CheckBox) findViewById(R.id.priceReductionToggle);
		CheckBox newinMarketCheckBox = (CheckBox) findViewById(R.id.newinMarketToggle);
		// A filter counts only when it is visible and checked; setupFilterControlls sets
		// visibility from string resources.
		if (openHouseCheckBox.getVisibility() == View.VISIBLE
				&& openHouseCheckBox.isChecked() == true) {
			FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary", "OpenHouse");
			server.setAdvancedSearchParams("openHouses", "A");
		}

		if (priceReductionCheckBox.getVisibility() == View.VISIBLE
				&& priceReductionCheckBox.isChecked() == true) {
			FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary", "Price Reduction");
			server.setAdvancedSearchParams("priceChanges", "D");
		}

		if (newinMarketCheckBox.getVisibility() == View.VISIBLE
				&& newinMarketCheckBox.isChecked() == true) {
			FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary", "New to Market");
			server.setAdvancedSearchParams("newListings", "true");
		}

		// Property Type
		StringBuilder sb = new StringBuilder();
		for (CheckBox checkBox : propTypes) {
			if (checkBox.isChecked()) {
				Properties prp = (Properties) checkBox.getTag();
				String propValue = (prp != null) ? prp.getProperty(checkBox
						.getText().toString()) : null;
				sb.append((propValue != null ? propValue + "," : ""));
				FlurryLogger.logFlurryEvent("01-Advanced Search", "Property Type", ""
						+ checkBox.getText().toString());
				if (checkBox.getId() == R.id.checkBoxAll) {
					sb = new StringBuilder();
					sb.append((propValue != null ? propValue + "," : ""));
					FlurryLogger.logFlurryEvent("01-Advanced Search", "Property Type", ""
							+ checkBox.getText().toString());
					break; // no need to check other items
				}
			}
		}
		// A length above 1 means at least one value plus its trailing comma; the substring drops
		// that last comma.
		if (sb.length() > 1) {
			server.setAdvancedSearchParams("propertyType",
					sb.substring(0, sb.length() - 1));
		}

		// A marker text counts only while the address field is shown. The codes 10, 14, 13 and 8
		// are the same searchType values that setupAddressEntry maps to these markers.
		if (CURRENT_LOC_STR.equalsIgnoreCase(address)
				&& addressField.getVisibility() == View.VISIBLE) {
			FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary",
					"Current Location Search/Refine");
			ProjectUtil.callSearchResults(this,
					10, defaultView,
					RESULTS_PER_PAGE);
		} else if (MAP_DRAW_STR.equalsIgnoreCase(address)
				&& addressField.getVisibility() == View.VISIBLE) {
			FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary", "Draw Refine");
			ProjectUtil.callSearchResults(this,
					14, defaultView,
					RESULTS_PER_PAGE);
		} else if (MAP_POINT_STR.equalsIgnoreCase(address)
				&& addressField.getVisibility() == View.VISIBLE) {
			FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary", "Point Refine");
			ProjectUtil.callSearchResults(this,
					13, defaultView,
					RESULTS_PER_PAGE);
		} else if (MAP_STR.equalsIgnoreCase(address)
				&& addressField.getVisibility() == View.VISIBLE) {
			FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary", "Map Search Refine");
			ProjectUtil.callSearchResults(this,
					8, defaultView,
					RESULTS_PER_PAGE);
		} else if (countryCode != null && !"US".equalsIgnoreCase(countryCode)) {
			if (provinceParam != null) {
				String pcode = serverInputs.get(provinceParam);
				if (pcode == null || pcode.length() < 1) {
					ProjectUtil.doAlertDialog(
							"Please select a province and city", this, false);
					return;
				}
			}

			String city = serverInputs.get("city");

			if (city == null || city.length() < 1) {
				ProjectUtil
						.doAlertDialog("Please select a city", this, false);
				return;

			} else {

				FlurryLogger.logFlurryEvent("01-Search By Country", "Where Used",
						"Advance Search");
				FlurryLogger.logFlurryEvent("01-Search By Country", "Selected Country ",
						"" + countryCode);
				Set<Entry<String, String>> entSet = serverInputs.entrySet();

				for (Entry<String, String> ent : entSet) {
					server.setAdvancedSearchParams(ent.getKey(), ent.getValue());
				}
				FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary",
						"International Search");
				ProjectUtil.callSearchResults(this,
						3, defaultView,
						RESULTS_PER_PAGE);

			}
		} else {
			FlurryLogger.logFlurryEvent("01-Search By Country", "Where Used",
					"Advance Search");
			FlurryLogger.logFlurryEvent("01-Search By Country", "Selected Country ",
					"US");
			FlurryLogger.logFlurryEvent("01-Advanced Search", "Search Performed",
					"Single Line Entry");
			FlurryLogger.logFlurryEvent("01-Single line entry", "Where Used",
					"Advance Search");

			server.setAdvancedSearchParams("address", address);

			ProjectUtil
					.callSearchResults(this, 2,
							defaultView, RESULTS_PER_PAGE);
		}
	}

	/**
	 * Reads the option under the bar, for example progress 3000 gives index 3, and stores its
	 * value under the option list's name. The values "0", "Any", "999999999" and "99999999" are
	 * neither stored nor logged, but the value is still returned. A layout with no tag returns
	 * null.
	 */
	private String getSelectedSeekValue(ViewGroup layout) {
		String key = null;
		RefineOptions ro = (RefineOptions) layout.getTag();
		if (ro != null) {
			SeekBar seek = (SeekBar) layout.findViewById(R.id.seek);
			int selection = seek.getProgress() / SEEK_SMOOTH_FACTOR;
			if (selection <= ro.getRefineOptionList().size()) {
				key = (ro.getRefineOptionList().get(selection)).getValue();
				if (!("0".equals(key) || "Any".equals(key)
						|| "999999999".equals(key) || "99999999".equals(key))) {
					FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary",
							ro.getName());
					FlurryLogger.logFlurryEvent("01-Advanced Search", ro.getName(),
							key);
					server.setAdvancedSearchParams(ro.getName(), key);
				}
			}
		}
		return key;
	}

	/**
	 * Loads the refine settings for the current application type, then builds the controls or
	 * shows an error. It runs again each time the data type changes.
	 */
	private void loadSearchParams() {
		SearchRunnable sr = new SearchRunnable(this,
				1,
				"Loading please wait...") {
			// Per-run state shared by doSearch and doneLoading; each call to loadSearchParams
			// creates a new runnable, so the attempt count starts at 0 each time.
			int attempt = 0;
			Response r = null;

			@Override
			protected void doneLoading() {
				if (refineValues != null) {
					setupControlls();
				} else {
					// Display Error
					com.lorranix.android.xml.Error er = null;
					if (r != null) {
						er = r.getError();
					}
					if (er != null) {
						doAlertDialog(er.getErrorMessage(), true);
					} else if (r == null) {

						doAlertDialog(
								getString(R.string.general_exception_error),
								true);
					} else if (er == null && r != null) {
						refineValues = r.getRefineSettings();
						if (refineValues != null) {
							setupControlls();
						} else {
							doAlertDialog(
									getString(R.string.general_exception_error),
									true);
						}

					} else {
						doAlertDialog(
								getString(R.string.general_exception_error),
								true);
					}
				}
			};

			@Override
			protected void doSearch() {
				// attempt values 0, 1 and 2 allow three tries in total; each failed try clears the
				// old DB session and calls doSearch again.
				if (attempt <= 2) {

					try {
						String dataType = server.getApplication();
						String params = null;
						// Without an application type, params stays null.
						if (dataType != null) {
							params = "applicationType="
									+ dataType;
						}
						r = server
								.getAdvancedSettingsWithCountryList(params);
						refineValues = r.getRefineSettings();
					} catch (Exception e) {
					}

					// retry with a cleared session until the settings load
					if (refineValues == null) {
						DBhelper db = DBhelper
								.getDefaultInstace();
						db.clearOldSession();
						attempt++;
						doSearch();
					}
				}
			}
		};

		// Hidden until the settings arrive and the controls are built; earlier settings are
		// dropped so that a failed reload retries and ends in the error dialog.
		refineValues = null;
		findViewById(R.id.screenArea).setVisibility(View.GONE);

		sr.go();

	}

	/**
	 * Routes all of this screen's alerts through ProjectUtil so that subclasses can change them in
	 * one place.
	 */
	protected void doAlertDialog(String errorMessage, boolean finishOnClose) {
		ProjectUtil.doAlertDialog(errorMessage, this, finishOnClose);

	}

	/**
	 * The screen area becomes visible only after every control has been filled in from
	 * refineValues.
	 */
	protected void setupControlls() {
		setupDataTypeControll();

		setupAddressEntry();
		setupSeekControlls();
		setupPropertyTypes();
		setupFilterControlls();

		findViewById(R.id.screenArea).setVisibility(View.VISIBLE);

		Button search = (Button) findViewById(R.id.search);
		Button clear = (Button) findViewById(R.id.clear);

		search.setTextSize(fontHeight);
		clear.setTextSize(fontHeight);

	}

	/**
	 * Fills the address field or the country, province and city spinner. When a country list
	 * exists, it may look up the device's country. A known searchType puts in a marker text;
	 * otherwise the provider's earlier parameters are restored.
	 */
	private void setupAddressEntry() {
		final EditText addressField = (EditText) findViewById(R.id.AddrField);

		CountryList clis = null;
		if (refineValues != null) {
			clis = refineValues.getCountryList();
		}

		List<Country> countryList = (clis != null) ? clis.getCountryList()
				: null;

		final Spinner spinner = ((Spinner) findViewById(R.id.citySpinner));

		if (countryList != null) {
			// The spinner and the flag open the dialogs. SpinnerClicked picks the dialog from the
			// spinner's tag: none, a province list, or a city list.
			spinner.setOnTouchListener(new SpinnerClicked());
			findViewById(R.id.countrySelect)
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							setupCountrySelection();
						}
					});

			SearchRunnable sr = new SearchRunnable(AdvanceFilterSearch.this,
					2, "", false) {
				String countryCode = null;

				@Override
				protected void doneLoading() {
					Country c = null;
					// Nothing changes for a US or unknown device country, or for a country not in
					// the server's list.
					if (!(countryCode == null || "US"
							.equalsIgnoreCase(countryCode))) {
						CountryList cis = null;
						if (refineValues != null) {
							cis = refineValues.getCountryList();

						}
						c = (cis != null) ? cis.getCountryByCode(countryCode)
								: null;

						if (c != null) {
							serverInputs.put(cis.getName(), countryCode);

							ImageView iv = (ImageView) findViewById(R.id.countrySelect);
							// Flags are read from assets as "flags/" plus the lower-cased code and
							// ".png"; for example "FR" gives "flags/fr.png".
							String flagFile = countryCode + ".png";

							Bitmap bmp = getBitmapFromAsset(flagFile
									.toLowerCase());
							if (bmp != null) {
								iv.setImageBitmap(bmp);
							}
							Log.i(TAG , "SearchTYpe:" + searchType  + " countryCode:"+countryCode);
							if (searchType == SEARCH_TYPE_NONE) {
								AdvanceFilterSearch.this.countryCode = countryCode;
								addressField.setVisibility(View.GONE);
								
								spinner.setVisibility(View.VISIBLE);
								spinner.setAdapter(new ArrayAdapter<String>(
										AdvanceFilterSearch.this,
										R.layout.simple_text_item, new String[] {"Tap to select Province and City"}));

								// Paints the spinner's selected text black.
								spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int pos, long id) {
										TextView selectedText = (TextView) parent
												.getChildAt(0);
										if (selectedText != null) {
											selectedText.setTextColor(Color.BLACK);
										}
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {

									}

								});
								spinner.setSelection(0);
								provinceParam = c.getProvinceStateList()
										.getName();
								
								spinner.setEnabled(true);
								spinner.setOnTouchListener(new SpinnerClicked());
								// With a province list as the tag, the next touch opens the
								// province dialog instead of the spinner's dropdown.
								spinner.setTag(c.getProvinceStateList());
							}

						}

					}

				}

				@Override
				protected void doSearch() {
					curentLocation = gpsManager
							.getBestLastKnownLocation(getApplicationContext());
					countryCode = ProjectUtil.getDeviceCountryCode(
							AdvanceFilterSearch.this, curentLocation);

				}
			};

			// The device-country lookup runs only when no search type came with the intent.
			if (searchType == SEARCH_TYPE_NONE) {
				sr.go();
			}
		} else {
			findViewById(R.id.countrySelect).setVisibility(View.GONE);
		}

		// Search types 10 and 0 both show the current-location marker.
		if (searchType == 10
				|| searchType == 0) {
			addressField.setText(CURRENT_LOC_STR);
			addressField.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.GONE);

		} else if (searchType == 14) {
			addressField.setText(MAP_DRAW_STR);
			addressField.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.GONE);

		} else if (searchType == 13) {
			addressField.setText(MAP_POINT_STR);
			addressField.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.GONE);

		} else if (searchType == 8) {
			addressField.setText(MAP_STR);
			addressField.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.GONE);

		} else {
			String address = server.getAdvancedSearchParams("address");
			String country = server.getAdvancedSearchParams("country");

			// Restores an earlier non-US search: the country, the province and the city go back
			// into serverInputs, and the spinner lists that province's cities.
			if (country != null && !"US".equals(country)) {
				// Country
				if (clis != null)
					serverInputs.put(clis.getName(), country);
				this.countryCode = country;
				ImageView iv = (ImageView) findViewById(R.id.countrySelect);
				String flagFile = country + ".png";
				Bitmap bmp = getBitmapFromAsset(flagFile.toLowerCase());

				if (bmp != null) {
					iv.setImageBitmap(bmp);
				}

				Country c = (clis != null) ? clis.getCountryByCode(country)
						: null;

				ProvinceStateList provinceStateList = (c != null) ? c
						.getProvinceStateList() : null;

				if (provinceStateList != null) {
					String provienceCode = server.getAdvancedSearchParams(provinceStateList.getName());
					serverInputs.put(provinceStateList.getName(), provienceCode);
					ProvienceState ps = provinceStateList.getProvienceByCode(provienceCode);
					findViewById(R.id.AddrField).setVisibility(View.GONE);

					if (ps != null) {
						String cityCode = server.getAdvancedSearchParams("city");
						serverInputs.put("city", cityCode);

						SearchableAdapter adapter = new SearchableAdapter(
								AdvanceFilterSearch.this, ps.getCityList());
						// Tagging the city list makes the next touch open the city dialog.
						spinner.setTag(ps.getCityList());
						spinner.setVisibility(View.VISIBLE);
						spinner.setAdapter(adapter);
						spinner.setSelection(adapter.getPosition(cityCode));
					}
				}

			} else if (address != null && address.length() > 0) {
				addressField.setText(address);
				addressField.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);
			} else {
				addressField.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);
				String number = server.getAdvancedSearchParams("number");
				String street = server.getAdvancedSearchParams("street");
				String city = server.getAdvancedSearchParams("city");
				String state = server.getAdvancedSearchParams("state");
				String zip = server.getAdvancedSearchParams("zip");

				// Joins the stored address parts with spaces; for example number "12", street
				// "Main St" and state "MA" give "12 Main St MA " and then "12 Main St MA".
				StringBuilder addressBuffer = new StringBuilder();
				if (number != null) {
					addressBuffer.append(number).append(" ");
				}
				if (street != null) {
					addressBuffer.append(street).append(" ");
				}
				if (city != null) {
					addressBuffer.append(city).append(" ");
				}
				if (state != null) {
					addressBuffer.append(state).append(" ");
				}
				if (zip != null) {
					addressBuffer.append(zip).append(" ");
				}
				if (addressBuffer.length() > 0) {
					addressField.setText(addressBuffer.substring(0,
							addressBuffer.length() - 1));
				}
			}
		}
		Log.i(TAG , ""+countryCode);

	}

	/**
	 * Stores the resources used by the dialog adapter, then opens the country dialog only when the
	 * settings contain a country list.
	 */
	protected void setupCountrySelection() {
		resources = getResources();

		if (refineValues != null) {
			CountryList cl = refineValues.getCountryList();
			List<Country> countryList = (cl != null) ? cl.getCountryList()
					: null;

			if (countryList != null) {
				displayCountrySelection(
						"Select " + refineValues.getCountryList().getLabel(),
						countryList);
			}
		}

	}

	/**
	 * Returns null when the asset cannot be opened; callers then keep the image they already show.
	 */
	private Bitmap getBitmapFromAsset(String strName) {
		AssetManager assetManager = getAssets();

		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open("flags/" + strName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Shows the countries with their flags. A pick replaces serverInputs with the new country. A
	 * US pick shows the address field; any other pick opens the province dialog at once and tags
	 * the spinner with the province list.
	 */
	public void displayCountrySelection(String title, final List<Country> data) {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("Cancel", null);

		ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(this,
				android.R.layout.select_dialog_item, android.R.id.text1, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);
				tv.setText(data.get(position).getName());

				/*
				 * Put the image on the TextView
				 */
				String flagFile = data.get(position).getCode() + ".png";
				Bitmap bmp = getBitmapFromAsset(flagFile
						.toLowerCase());
				if (bmp != null) {

					tv.setCompoundDrawablesWithIntrinsicBounds(
							new BitmapDrawable(getResources(), bmp), null,
							null, null);
				}

				// Add margin between image and text (support various screen
				// densities)
				int dp25 = (int) (25 * resources.getDisplayMetrics().density + 0.5f);

				tv.setCompoundDrawablePadding(dp25);
				return v;
			}
		};

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				countryCode = data.get(which).getCode();
				// A new country drops the earlier country's province and city.
				serverInputs.clear();
				serverInputs.put(refineValues.getCountryList().getName(),
						countryCode);
				ImageView iv = (ImageView) findViewById(R.id.countrySelect);
				String flagFile = data.get(which).getCode() + ".png";
				Bitmap bmp = getBitmapFromAsset(flagFile
						.toLowerCase());
				if (bmp != null) {
					iv.setImageBitmap(bmp);
				}
				dialog.dismiss();
				if (countryCode == null || "US".equals(countryCode)) {
					TextView tv = ((TextView) findViewById(R.id.AddrField));
					tv.setText("");
					tv.setVisibility(View.VISIBLE);
					findViewById(R.id.citySpinner).setVisibility(View.GONE);

				} else {
					ProvinceStateList provinceStates = data.get(which)
							.getProvinceStateList();
					provinceParam = provinceStates.getName();
					showProvinceList(provinceStates);
					TextView tv = ((TextView) findViewById(R.id.AddrField));
					tv.setVisibility(View.GONE);
					View spinner = findViewById(R.id.citySpinner);
					spinner.setVisibility(View.VISIBLE);
					spinner.setTag(data.get(which).getProvinceStateList());

				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * A null list empties the spinner. Cancel puts a single "Select Province" entry into the
	 * spinner. A pick stores the province code under the list's name and opens the city dialog.
	 */
	protected void showProvinceList(final ProvinceStateList provinceStateList) {
		if (provinceStateList == null) {
			((Spinner) findViewById(R.id.citySpinner)).setAdapter(null);
			return;
		}
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		// Title
		builder.setTitle("Select " + provinceStateList.getLabel());
		final Spinner citySpinner = ((Spinner) findViewById(R.id.citySpinner));
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			

			@Override
			public void onClick(DialogInterface dialog, int which) {
				citySpinner.setEnabled(true);
				List<String> l = new ArrayList<String>();
				l.add("Select Province");
				SearchableAdapter ad	= new SearchableAdapter(
						AdvanceFilterSearch.this,
						l);
				citySpinner.setAdapter(ad);
				
			}
			
		});
		// List of Province
		final List<ProvienceState> data = provinceStateList.getProvienceList();
		ArrayAdapter<ProvienceState> adapter = new ArrayAdapter<ProvienceState>(
				this, android.R.layout.select_dialog_item, android.R.id.text1,
				data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);
				tv.setText(data.get(position).getName());
				return v;
			}
		};

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String provinceCode = data.get(which).getCode();
				serverInputs.put(provinceStateList.getName(), provinceCode);
				dialog.dismiss();
				callCityList(data.get(which).getCityList());
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows a searchable city list whose adapter is shared with the spinner, so a tapped row's
	 * position selects the same row in the spinner, even while filtered. A null list shows
	 * nothing.
	 */
	protected void callCityList(final List<String> cityList) {
		if (cityList != null) {
			final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setCancelable(false);
			View v = View.inflate(this, R.layout.city_list_dialague, null);
			ListView lv = (ListView) v.findViewById(R.id.list);
			(v.findViewById(R.id.titleLayout)).setBackgroundColor(SearchProvider.getHomeBrand().getHeaderColor());
			((TextView)v.findViewById(R.id.title)).setTextColor(SearchProvider.getHomeBrand().getHeaderTextColor());
			// Copies the list so the "Select City" entry at index 0 is not added to the settings'
			// own list.
			ArrayList<String> l = new ArrayList<String>(cityList);
			l.add(0, "Select City");
			final SearchableAdapter adapter = new SearchableAdapter(
					AdvanceFilterSearch.this, l);

			((EditText) v.findViewById(R.id.searchBox))
					.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Filter text is upper-cased before it reaches the adapter's filter.
							adapter.getFilter().filter(
									s.toString().toUpperCase());
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
			EditText ac = (EditText) v.findViewById(R.id.searchBox);

			ac.setSingleLine();
			ac.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			final Spinner citySpinner = ((Spinner) findViewById(R.id.citySpinner));
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				

				@Override
				public void onClick(DialogInterface dialog, int which) {
					citySpinner.setEnabled(true);
				}
				
			});
			citySpinner.setAdapter(adapter);
			// The tag is the original list without the added entry, so the next touch rebuilds the
			// same dialog.
			citySpinner.setTag(cityList);
			lv.setAdapter(adapter);
			
			builder.setView(v);
			final AlertDialog alert = builder.create();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int which, long id) {
					alert.dismiss();
					citySpinner.setSelection(which);
					String selectedCity = citySpinner.getSelectedItem().toString();
					// Picking the "Select City" entry leaves any earlier city in serverInputs.
					if(!"Select City".equals(selectedCity)){
					serverInputs.put("city", citySpinner.getSelectedItem()
							.toString());
					}

				}
			});
			alert.show();

			// let the soft keyboard show up for the search box
			alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		}
	}

	/**
	 * Applies the brand's header colour and image and falls back to the login_header drawable. The
	 * image is shown at half its natural size, for example 400x120 becomes 200x60. The header is
	 * shown even when there is no brand.
	 */
	protected void addHeaderBar() {
		ViewGroup hdr = (ViewGroup) findViewById(R.id.HeaderBar);
		if (hdr != null) {
			BrandingInformation brandConfig = SearchProvider.getHomeBrand();
			if (brandConfig != null) {
				hdr.setBackgroundColor(brandConfig.getHeaderColor());
				Bitmap bmdtemp = SearchProvider.getHomeBrand().getHeaderImage();

				BitmapDrawable drawable = (bmdtemp != null) ? new BitmapDrawable(
						getResources(), bmdtemp) : null;
				if (drawable == null) {
					drawable = new BitmapDrawable(getResources(),
							BitmapFactory.decodeResource(getResources(),
									R.drawable.login_header));
				}
				if (drawable != null) {
					ImageView iv = ((ImageView) hdr.findViewById(R.id.ImageView01));
					if (iv != null) {
						iv.getLayoutParams().height = drawable
								.getIntrinsicHeight() / 2;
						iv.getLayoutParams().width = drawable
								.getIntrinsicWidth() / 2;
						iv.setImageDrawable(drawable);
					}

				}
			}
			hdr.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gives checkbox i the label and value of option i and hides the boxes with no option. Options
	 * past the eighth get no box. Boxes whose value appears in the stored propertyType list are
	 * checked again, and onCheck updates the summary.
	 */
	private void setupPropertyTypes() {

		RefineOptions propTypeRO = refineValues
				.getRefineOption("PROPERTY_TYPE");

		View propertyTypesLayout_ref = findViewById(R.id.propertyTypesLayout_ref);
		propertyTypesLayout_ref
				.setVisibility(propTypeRO == null ? View.GONE : View.VISIBLE);

		String types = server.getAdvancedSearchParams("propertyType");
		
		TextView propertyTypeLabel = ((TextView) propertyTypesLayout_ref
				.findViewById(R.id.propertyTypeLabel));
		
		TextView propertyType = ((TextView) propertyTypesLayout_ref
				.findViewById(R.id.propertyType));
		propertyTypeLabel.setTextSize(fontHeight);
		propertyType.setTextSize(fontHeight);
		
		if (propTypeRO != null) {
			for (int i = 0; i < propTypes.length; i++) {
				propTypes[i].setTextSize(fontHeight);
				if (i < propTypeRO.getRefineOptionList().size()) {
					RefineOption ro = propTypeRO.getRefineOptionList().get(i);
					String label = ro.getDisplayValue();
					String value = ro.getValue();
					propTypes[i].setText(label);
					Properties p = new Properties();
					p.put(label, value);
					propTypes[i].setTag(p);
					propTypes[i].setVisibility(View.VISIBLE);
					if (types != null) {
						// contains() matches substrings of the comma list; for "A,B" both "A" and
						// "B" match.
						if (types.contains(value)) {
							propTypes[i].setChecked(true);
							onCheck(propTypes[i]);
						}
					}
				} else {
					propTypes[i].setVisibility(View.GONE);
					propTypes[i].setTag(null);
				}
			}

		}
	}

	/**
	 * The three filters are shown or hidden by boolean string resources and checked from the
	 * stored values "A", "D" and "true", the same values onSearch writes.
	 */
	private void setupFilterControlls() {
		boolean newToMarket = Boolean.parseBoolean(getString(R.string.new_listing));
		boolean openHouse = Boolean.parseBoolean(getString(R.string.open_house));
		boolean priceReductions = Boolean.parseBoolean(getString(R.string.price_reductions));

		CheckBox openHouseToggle = (CheckBox) findViewById(R.id.openHouseToggle);
		CheckBox priceReductionToggle = (CheckBox) findViewById(R.id.priceReductionToggle);
		CheckBox newinMarketToggle = (CheckBox) findViewById(R.id.newinMarketToggle);
		openHouseToggle.setTextSize(fontHeight);
		priceReductionToggle.setTextSize(fontHeight);
		newinMarketToggle.setTextSize(fontHeight);
		String openhouse = server.getAdvancedSearchParams("openHouses");
		String priceChange = server.getAdvancedSearchParams("priceChanges");
		String newListing = server.getAdvancedSearchParams("newListings");

		if ("A".equalsIgnoreCase(openhouse)) {
			openHouseToggle.setChecked(true);

		}
		if ("D".equalsIgnoreCase(priceChange)) {
			priceReductionToggle.setChecked(true);

		}
		if ("true".equalsIgnoreCase(newListing)) {
			newinMarketToggle.setChecked(true);

		}

		openHouseToggle.setVisibility(openHouse == true ? View.VISIBLE
				: View.GONE);
		priceReductionToggle
				.setVisibility(priceReductions == true ? View.VISIBLE
						: View.GONE);
		newinMarketToggle
				.setVisibility(newToMarket == true ? View.VISIBLE : View.GONE);

	}

	/**
	 * Binds each seek layout to its named option list; a layout whose option is absent is hidden
	 * by setupSeekControll.
	 */
	private void setupSeekControlls() {
		ViewGroup minLayout = (ViewGroup) findViewById(R.id.minSeekLayout);
		ViewGroup maxLayout = (ViewGroup) findViewById(R.id.maxSeekLayout);
		ViewGroup bedsLayout = (ViewGroup) findViewById(R.id.bedSeekLayout);
		ViewGroup bathLayout = (ViewGroup) findViewById(R.id.bathSeekLayout);
		ViewGroup homesizeLayout = (ViewGroup) findViewById(R.id.homeSeekLayout);
		ViewGroup lotLayout = (ViewGroup) findViewById(R.id.lotSeekLayout);
		ViewGroup radiusLayout = (ViewGroup) findViewById(R.id.radiusSeekLayout);

		RefineOptions minRO = refineValues.getRefineOption("MIN_PRICE");
		RefineOptions maxRO = refineValues.getRefineOption("MAX_PRICE");
		RefineOptions bedsRO = refineValues.getRefineOption("BEDS");
		RefineOptions bathRO = refineValues.getRefineOption("BATHS");
		RefineOptions homeRO = refineValues.getRefineOption("HOME_SIZE");
		RefineOptions lotRO = refineValues.getRefineOption("LOT_SIZE");
		RefineOptions radiusRO = refineValues
				.getRefineOption("SEARCH_DISTANCE");

		setupSeekControll(minLayout, minRO);
		setupSeekControll(maxLayout, maxRO);
		setupSeekControll(bedsLayout, bedsRO);
		setupSeekControll(bathLayout, bathRO);
		setupSeekControll(homesizeLayout, homeRO);
		setupSeekControll(lotLayout, lotRO);
		setupSeekControll(radiusLayout, radiusRO);
	}

	/**
	 * Builds one radio button per DATA_TYPE option, plus an added "MLS #" entry, with ids counted
	 * from 0, and checks the option the settings mark as selected. Choosing MLS opens the
	 * listing-number search. Choosing any other type sets the application and reloads the
	 * settings, which rebuilds this group.
	 */
	private void setupDataTypeControll() {
		if (refineValues != null) {
			RefineOptions ro = refineValues.getRefineOption("DATA_TYPE");
			RadioGroup radioDataType = (RadioGroup) findViewById(R.id.radioDataType);
			// Removing the old buttons first keeps a reload from doubling them.
			radioDataType.removeAllViews();
			RefineOption mlsro = new RefineOption();
			mlsro.setDisplayValue("MLS #");
			mlsro.setValue("MLS");
			ro.getRefineOptionList().add(mlsro);
			RefineOption selected = ro.getSelectedRefineValue();
			Log.i(TAG, "Selected Index:"+ro.getSelectedIndex());
			int intid = 0 ;
			for (RefineOption rf : ro.getRefineOptionList()) {
				RadioButton rb = new RadioButton(this);
				rb.setId(intid++);
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setPadding(2, 5, 2, 5);
				rb.setCompoundDrawablePadding(2);
				rb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sa_radiobox, 0, 0, 0);
				rb.setText(rf.getDisplayValue());
				rb.setTextSize(fontHeight);
				if(selected != null && selected.equals(rf)){
					rb.setChecked(true);
				}
				rb.setTypeface(Typeface.DEFAULT_BOLD);
				rb.setTextColor(Color.BLACK);
				Properties p = new Properties();
				p.setProperty(rf.getDisplayValue(), rf.getValue());
				rb.setTag(p);
				radioDataType.addView(rb);
			}
			// The listener is set after the buttons are added, so checking the stored selection
			// during the build does not start a reload.
			radioDataType
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							RadioButton rb = (RadioButton)group.findViewById(checkedId);
							if(rb != null){
								Properties p = (Properties)rb.getTag();
								if (p != null) {
									String dataType = p.getProperty(rb.getText().toString());
									if("MLS".equalsIgnoreCase(dataType)){
										rb.setChecked(false);
										ProjectUtil.sendIntentWithFilters(AdvanceFilterSearch.this, "ListingNumberSearch" , null, false);

									}else{
										server.setApplication(dataType);
										FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary", "Search Type Value");
										loadSearchParams();
									}
								}
 							}
						}
					});
		}
	}

	/**
	 * Ties a layout to its option list and restores the stored value. While the user drags, the
	 * status shows the option under the bar, and on release the bar snaps to an option.
	 */
	protected void setupSeekControll(ViewGroup layout,
			final RefineOptions refineData) {
		if (layout != null) {
			if (refineData == null) {
				layout.setVisibility(View.GONE);
				layout.setTag(null);
			} else {
				layout.setTag(refineData);
				layout.setVisibility(View.VISIBLE);
				final TextView label = (TextView) layout.findViewById(R.id.label);
				final TextView status = (TextView) layout.findViewById(R.id.status);
				SeekBar seek = (SeekBar) layout.findViewById(R.id.seek);
				int size = refineData.getRefineOptionList().size();
				// For example, 6 options give a maximum of 5000, and index 5 sits at 5000.
				seek.setMax((size - 1) * SEEK_SMOOTH_FACTOR);
				String paramName = refineData.getName();
				
				String value = server.getAdvancedSearchParams(paramName);
				if(value != null){ 
					int x =refineData.getIndexForKey(value) ;
					// An unknown stored value (index -1) puts the bar back at the first option.
					seek.setProgress(x >= 0 ? x * SEEK_SMOOTH_FACTOR : 0);
				}else{
					seek.setProgress(0);
				}
				label.setText(refineData.getLabel());
				label.setTextSize(fontHeight);
				RefineOption rfo = refineData.getRefineOptionList().get(
						seek.getProgress() / SEEK_SMOOTH_FACTOR);
				if(rfo == null){
					rfo = refineData.getRefineOptionList().get(0);
				}
				status.setText(rfo.getDisplayValue());
				status.setTextSize(fontHeight);
				seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Snaps to the nearest whole option with integer division: 2600 gives
						// 3100/1000 = 3, so 3000; 2400 gives 2900/1000 = 2, so 2000.
						seekBar.setProgress(Math.round((seekBar.getProgress() + SEEK_SMOOTH_FACTOR / 2)
								/ SEEK_SMOOTH_FACTOR)
								* SEEK_SMOOTH_FACTOR);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// round the values to the correct increments
						int round = Math.round(progress / SEEK_SMOOTH_FACTOR);
						RefineOption rfo = refineData.getRefineOptionList()
								.get(round);
						status.setText(rfo.getDisplayValue());
					}
				});

			}

		}

	}

	/**
	 * Hides the voice button when voice dictation is not available. The GPS button calls
	 * listenGPS, and the heading shows or hides the property-type list and switches its arrow
	 * image.
	 */
	private void initButtons() {

		View voice = findViewById(R.id.voiceReco);

		voice.setBackgroundDrawable(ProjectUtil.getButtonDrawable(SearchProvider
				.getHomeBrand()));
		if (!ProjectUtil.isVoiceDectationAvailable(this)) {
			voice.setVisibility(View.GONE);
		} else {
			voice.setVisibility(View.VISIBLE);
		}
		View v = findViewById(R.id.GPSLocator);

		v.setBackgroundDrawable(ProjectUtil.getButtonDrawable(SearchProvider
				.getHomeBrand()));

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listenGPS(v);

			}
		});
		findViewById(R.id.layoutHeadding).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						View view = findViewById(R.id.propertyTypesLayout);
						view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);

						((ImageView) findViewById(R.id.indicationImage))
								.setImageResource(view.getVisibility() == View.VISIBLE ? R.drawable.point_down
										: R.drawable.point_right);

					}
				});

	}

	@Override
	public void onGPSUpdate(Location location) {
		this.curentLocation = location;

	}

	/**
	 * Checking or unchecking "All" sets every visible box to the same state, and changing any
	 * other box unchecks "All". Then the summary text is rebuilt.
	 */
	public void onCheck(View v) {
		CheckBox cb = (CheckBox) v;
		if (v.getId() == R.id.checkBoxAll) {
			for (CheckBox checkBox : propTypes) {
				if (checkBox.getVisibility() == View.VISIBLE) {
					checkBox.setChecked(cb.isChecked());
				}
			}
		} else {
			propTypes[0].setChecked(false);
		}
		String text = getUpdatedText(propTypes);
		TextView tv = ((TextView) findViewById(R.id.propertyType));
		tv.setText(text);
	}

	/**
	 * Returns "All" when that box is checked and visible. Otherwise it joins the checked, visible
	 * labels, for example "A, B, ", and drops the last two characters to give "A, B".
	 */
	private String getUpdatedText(CheckBox[] group) {
		StringBuffer sb = new StringBuffer();
		for (CheckBox checkBox : group) {
			if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE) {
				if (checkBox.getId() == R.id.checkBoxAll) {
					return "All";
				}
				sb.append(checkBox.getText().toString()).append(", ");
			}
		}

		return sb.length() > 0 ? sb.substring(0, sb.length() - 2) : "";
	}

	/**
	 * Uses the best last-known location when no fix has arrived yet. If GPS is off, it asks the
	 * user to enable it; with no location it shows an error. Otherwise it clears countryCode and
	 * puts in the current-location marker, so onSearch runs a current-location search.
	 */
	public void listenGPS(View v) {
		Log.i(TAG, "ListenGPS");
		EditText addressField = (EditText) findViewById(R.id.AddrField);
		if (curentLocation == null) {
			curentLocation = gpsManager
					.getBestLastKnownLocation(AdvanceFilterSearch.this);

		}
		if (!GPSManager.isGPSEnabled(getApplicationContext())) {
			GPSManager.buildAlertMessageNoGps(this);
		} else {
			if (curentLocation == null) {
				doAlertDialog(getString(R.string.gps_error_text), false);
			} else {
				countryCode = null;// setting country as US if current location
									// is selected.
				addressField.setText(CURRENT_LOC_STR);
				addressField.setVisibility(View.VISIBLE);
				findViewById(R.id.citySpinner).setVisibility(View.GONE);
				Log.i(TAG, "" + countryCode);

			}
		}

	}

	/**
	 * Opens the voice activity by class name; its result arrives in onActivityResult under
	 * VOICE_RECO_REQUEST_CODE.
	 */
	public void listenVoice(View v) {
		Intent intent = new Intent();
		FlurryLogger.logFlurryEvent("01-Advanced Search", "Summary", "Voice input");
		intent.setClassName(this, "com.lorranix.android.util.VoiceRecognitionActivity");
		startActivityForResult(intent, VOICE_RECO_REQUEST_CODE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful voice result is used; its "RETPARAM" extra replaces the address text,
		// or an empty string if the extra is missing.
		if (requestCode == VOICE_RECO_REQUEST_CODE && resultCode == RESULT_OK) {
			EditText addrField = (EditText) findViewById(R.id.AddrField);
			Serializable addr = data.getSerializableExtra("RETPARAM");
			addrField.setText((addr != null ? addr.toString() : ""));
		}
	}

	/**
	 * On a press, opens the dialog that fits the spinner's tag: a province list opens provinces,
	 * any other list opens cities, and no tag opens countries. Returning true uses up the press so
	 * the spinner's own dropdown does not open; any other tag is logged and the press goes on to
	 * the spinner.
	 */
	public class SpinnerClicked implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Object o = v.getTag();
				if (o instanceof ProvinceStateList) {
					showProvinceList((ProvinceStateList) o);
					return true;
				}

				else if (o instanceof List) {
					callCityList((List) o);
					return true;
				} else if (o == null) {
					setupCountrySelection();
					return true;
				} else {
					Log.i(TAG, "Un expected Data " + o);
				}

			}
			return false;
		}
	};

}
