/*
 * Builds the home screen: onCreate creates the GPS manager before the base-class setup, inflates
 * the layout, then wires the menu list and the address field. The menu comes from
 * HomeActivity.curMenu when a submenu is open, otherwise from the stored login answer, and a tap
 * hands the matching MenuItem to onClickAction. The address field starts a search only on the
 * keyboard's search action.
 */
package com.lorranix.android;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.android.lib.R;
import com.lorranix.android.util.FlurryLogger;
import com.lorranix.android.util.GPSManager;
import com.lorranix.android.util.ProjectUtil;
import com.lorranix.android.xml.Menu;
import com.lorranix.android.xml.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen ("Home" filter): branded header bar, address field with its history, and the
 * menu of the login answer, or the submenu in HomeActivity.curMenu when one was opened.
 */
public class Home extends HomeActivity {

	@Override
	public void onCreate(Bundle bundle) {
		// HomeActivity uses the GPS manager from onResume on.
		gpsManager = new GPSManager();
		super.onCreate(bundle);
		setContentView(R.layout.home);
		addHeaderBar();
		setUpMenu();
		setUpAddressSearch();
		onLoadScreenFinish();
	}

	private void setUpMenu() {
		// curMenu takes precedence over the login answer's menu; LoginShim sets it to null before
		// each login, so a fresh start always shows the top-level menu.
		Menu menu = (HomeActivity.curMenu != null ? HomeActivity.curMenu : _server.getLoginServerResp().getMenu());
		// names is built in the same order as items, so list position i is always items.get(i) in
		// the click listener.
		final List<MenuItem> items = menu.getMenuItems();
		List<String> names = new ArrayList<String>();
		for (MenuItem item : items) {
			names.add(item.getName());
		}
		ListView menuList = (ListView) findViewById(R.id.menuList);
		menuList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickAction(items.get(position));
			}
		});
	}

	private void setUpAddressSearch() {
		final AutoCompleteTextView addressField = (AutoCompleteTextView) findViewById(R.id.addressField);
		addressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions return false, so their default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchAddress(ProjectUtil.textFromEntry(addressField));
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The single-line address search of the advanced search screen: the address is kept in the
	 * history and is the only search parameter. An empty field searches nothing.
	 */
	private void searchAddress(String address) {
		if (address.length() == 0) {
			return;
		}
		storeUserInput(address);
		FlurryLogger.logFlurryEvent("01-Single line entry", "Where Used", "Home");
		// Clearing comes before the single set, so parameters left from an earlier search are not
		// sent with this one.
		_server.clearAdvancedSearchParams();
		_server.setAdvancedSearchParams("address", address);
		// The stored default view decides how results are shown; the page size is resultsPerPage.
		int defaultView = ProjectUtil.readPrefIntParam(this, "default_view_new");
		ProjectUtil.callSearchResults(this, 2, defaultView, resultsPerPage);
	}
}
