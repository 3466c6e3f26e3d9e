/*
 * Drives the Home menu list built from the login response and checks where each entry leads:
 * actions, target classes, extras, cached screen data and URLs built from the base URL. Tests open
 * Home, tap an entry by its label and take the intent that gets started. A submenu opens as
 * another Home, with the chosen menu handed over in HomeActivity.curMenu. Some cases point the app
 * at an unreachable port to check the error messages.
 */
package com.lorranix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lorranix.android.data.DataProvider;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.util.DataDictionary;
import com.lorranix.android.util.ProjectUtil;
import com.lorranix.android.xml.MenuItem;
import com.lorranix.android.xml.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeMenuTest extends AppTestBase {
	/**
	 * Set by open; tap and tapped act on this Home's menu list.
	 */
	private Home home;

	/** Home for intent, its server message dialog put away. */
	private void open(Intent intent) {
		// Marked as shown so the rating prompt can't take the dialog slot.
		ProjectUtil.isRateDialogueShown = true;
		home = Robolectric.buildActivity(Home.class, intent).setup().get();
		// Here the latest alert is the server message dialog that Home shows on load.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	private void tap(String name) {
		ListView list = home.findViewById(R.id.menuList);
		// Scans positions from the top until the label matches, so the label must be in the list.
		int i = 0;
		while (!name.equals(list.getItemAtPosition(i))) i++;
		// A null view, with the position passed as the id, is enough for the click listener.
		list.performItemClick(null, i, i);
	}

	private Intent tapped(String name) {
		tap(name);
		return nextStarted();
	}

	private void openMore() {
		open(null);
		// Opens the top menu, taps More, and opens a new Home on the intent that tap starts.
		open(tapped("More"));
	}

	@Test
	public void menuItemsOpenTheirScreensAndSubmenusOpenHomeAgain() {
		Response r = login();
		// These two values end up in the website URL as its sigid and guid parameters.
		ProjectUtil.signatureAppId = 7;
		ProjectUtil.updatePrefStringParam(app, "guid", "g1");
		open(null);
		assertEquals("AdvancedSearch", tapped("Advanced Search").getAction());
		Intent refine = tapped("Open Houses");
		assertEquals("PopupRefineActivity", refine.getAction());
		assertEquals("Open Houses", ((MenuItem) refine.getSerializableExtra("data")).getName());
		Intent sub = tapped("More");
		assertEquals("Home", sub.getAction());
		// More is the last item of the login menu, and its submenu must be the one handed over.
		MenuItem more = r.getMenu().getMenuItems().get(r.getMenu().getMenuItems().size() - 1);
		assertSame(more.getMenu(), HomeActivity.curMenu);

		open(sub);
		ListView list = home.findViewById(R.id.menuList);
		// The new Home lists the entries of the More submenu instead of the top menu.
		assertEquals(11, list.getCount());
		assertEquals("Zip Code Search", list.getItemAtPosition(0));
		String pkg = "com.lorranix.android.search.";
		assertEquals(pkg + "ZipSearch", tapped("Zip Code Search").getComponent().getClassName());
		assertEquals(pkg + "ListingSearch", tapped("MLS # Search").getComponent().getClassName());
		Intent community = tapped("Communities");
		assertEquals(pkg + "communitySearch", community.getComponent().getClassName());
		// The default 0 is returned when the extra is missing, so a missing search type fails
		// here.
		assertEquals(1, community.getIntExtra("searchtype", 0));
		for (String name : new String[] { "About Us", "Market Report" }) {
			Intent web = tapped(name);
			assertEquals(pkg + "SAWebView", web.getComponent().getClassName());
			// The default is the opposite of the expected value, so a missing header extra fails.
			// About Us wants a header and Market Report wants none.
			assertEquals(name.equals("About Us"), web.getBooleanExtra("header", !name.equals("About Us")));
			assertTrue(web.getStringExtra("url").startsWith(DataProvider._baseUrl + "page/"));
		}
		// Our Website starts a chooser; the intent it wraps holds the page URL with guid g1 and
		// sigid 7.
		Intent browser = tapped("Our Website").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(DataProvider._baseUrl + "page/website?guid=g1&sigid=7", browser.getDataString());
		Intent settings = tapped("Settings");
		assertEquals("ProAuthenticate", settings.getAction());
		assertEquals("Settings", settings.getStringExtra("from"));
		Intent brand = tapped("Change Brand");
		assertEquals("BrandUser", brand.getAction());
		// Changing the brand asks for the app to restart.
		assertTrue(brand.getBooleanExtra("restartapp", false));
	}

	@Test
	public void itemsNeedingLoginGoToProAuthenticateUnlessSecurelyLoggedIn() {
		login();
		open(null);
		Intent auth = tapped("Agent Tools");
		assertEquals("ProAuthenticate", auth.getAction());
		assertEquals("Agent Tools", auth.getStringExtra("from"));
		// Tapping Agent Tools also sets the server parameters and the search application, even
		// though it goes to login.
		assertEquals("tools=agent", DataProvider.SERVER_PARAMS);
		assertEquals("Residential", SearchProvider.getInstance().getApplication());

		tap("Sign In");
		// Sign In is started for a result, so it is read from Home's own shadow.
		assertEquals("ProAuthenticate", shadowOf(home).getNextStartedActivityForResult().intent.getAction());

		// A session id that matches counts as a secure login. It is cleared right after the tap
		// because the field is static and would otherwise carry into later tests.
		DataProvider.SECURE_LOGIN_SESSION_ID = DataProvider._jsessionid;
		Intent web = tapped("Agent Tools");
		DataProvider.SECURE_LOGIN_SESSION_ID = null;
		assertEquals(DataProvider._baseUrl + "page/agent-tools", web.getStringExtra("url"));
	}

	@Test
	public void favoritesOpenTheSavedListOrSayThereAreNone() {
		login();
		open(null);
		Intent saved = tapped("My Favorites");
		assertEquals("SavedSearchList", saved.getAction());
		// The extra names the cache key under which the fetched list was stored.
		assertEquals("favResults", saved.getStringExtra("chacheParam"));
		Response cached = (Response) DataDictionary.getInstance().getData("favResults");
		Response fresh = SearchProvider.getInstance().getSavedSearchListNew();
		// The cached answer holds as many searches and properties as a fresh fetch.
		assertEquals(fresh.getSaveddata().getSearchList().size(), cached.getSaveddata().getSearchList().size());
		assertEquals(fresh.getSaveddata().getPropertiesList().size(), cached.getSaveddata().getPropertiesList().size());

		// No answer counts as no saves (the shared saved data can't be emptied safely).
		DataProvider._baseUrl = "http://localhost:1/";
		tap("My Favorites");
		assertEquals(home.getString(R.string.no_saves_error), messageOf(shownAlert()));
	}

	@Test
	public void shareSendsTheServersShareDataByEachMethod() {
		login();
		open(null);
		String[] labels = { "Facebook", "Twitter", "Text Message", "Email" };
		// Share type codes, matched by position to the labels.
		String[] types = { "F", "W", "T", "E" };
		for (int k = 0; k < 4; k++) {
			tap("Share This App");
			ListView items = shownAlert().getListView();
			int i = 0;
			while (!labels[k].equals(items.getItemAtPosition(i))) i++;
			items.performItemClick(null, i, i);
			Intent sent = nextStarted();
			Response data = SearchProvider.getInstance().getAppSharingData(null, types[k]);
			// Text Message (k == 2) is started directly as SENDTO with sms_body; the other methods
			// are choosers that wrap the send intent.
			Intent in = k == 2 ? sent : (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(k == 2 ? Intent.ACTION_SENDTO : Intent.ACTION_CHOOSER, sent.getAction());
			String text = in.getStringExtra(k == 2 ? "sms_body" : Intent.EXTRA_TEXT);
			if (k == 3) {
				assertEquals(data.getEmail().getBody(), text);
				assertEquals(data.getEmail().getSubject(), in.getStringExtra(Intent.EXTRA_SUBJECT));
			} else {
				// Facebook gets the URL after a space, while Twitter and Text Message get the
				// message alone.
				assertEquals(data.getShare().getMessage() + (k == 0 ? " " + data.getShare().getUrl() : ""), text);
			}
		}
	}

	@Test
	public void officeAndAgentSearchOpensWithItsModeAndScreenData() {
		login();
		openMore();
		String[] names = { "Find an Office", "Agents Only" };
		for (int k = 0; k < 2; k++) {
			// Clearing the cache makes each tap fetch the screen data again.
			DataDictionary.getInstance().putData("officeagentScreenXML", null);
			Intent oa = tapped(names[k]);
			assertEquals("OfficeAgentSearch", oa.getAction());
			// 1 - k gives mode 1 for Find an Office and mode 0 for Agents Only.
			assertEquals(1 - k, oa.getIntExtra("mode", -1));
			assertEquals("officeagentScreenXML", oa.getStringExtra("chacheParam"));
			Response screen = (Response) DataDictionary.getInstance().getData("officeagentScreenXML");
			// The fetched screen offers four OFFICE options.
			assertEquals(4, screen.getRefineSettings().getRefineOption("OFFICE").getRefineOptionList().size());
		}
		DataProvider._baseUrl = "http://localhost:1/";
		tap("Find an Office");
		// With no answer from the server, the tap shows a temporary-issue message instead.
		assertTrue(messageOf(shownAlert()).contains("temporary server issue"));
	}
}
