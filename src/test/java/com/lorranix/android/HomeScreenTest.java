/*
 * Checks what Home does besides its menu: header branding, the address search field and its
 * remembered suggestions, the GPS searches, and analytics and crash breadcrumb logging. The
 * ActivityController is kept so a test can pause, resume and stop the same Home. Location comes
 * from Robolectric's LocationManager shadow, and analytics output is read back from ShadowLog by
 * tag.
 */
package com.lorranix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.util.GPSManager;
import com.lorranix.android.util.ProjectUtil;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

public class HomeScreenTest extends AppTestBase {
	/**
	 * Kept so tests can drive the lifecycle of the Home they opened.
	 */
	private ActivityController<Home> home;

	private Home open() {
		// Marked as shown so the rating prompt won't replace the server message dialog that is
		// dismissed next.
		ProjectUtil.isRateDialogueShown = true;
		home = Robolectric.buildActivity(Home.class).setup();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return home.get();
	}

	private void tap(String name) {
		ListView list = home.get().findViewById(R.id.menuList);
		int i = 0;
		while (!name.equals(list.getItemAtPosition(i))) i++;
		list.performItemClick(null, i, i);
	}

	@Test
	public void headerBarTakesTheBrandColourAndImageAtHalfSize() {
		login();
		Home h = open();
		// After the first login the header bar takes the brand colour and the brand's own header
		// bitmap, sized 320 by 60.
		assertEquals(Color.parseColor("#1F4E79"), ((ColorDrawable) h.findViewById(R.id.HeaderBar).getBackground()).getColor());
		ImageView iv = h.findViewById(R.id.ImageView01);
		assertSame(SearchProvider.getHomeBrand().getHeaderImage(), ((BitmapDrawable) iv.getDrawable()).getBitmap());
		assertEquals(320, iv.getLayoutParams().width);
		assertEquals(60, iv.getLayoutParams().height);

		// Logging in with 7 gives a different brand. Its header falls back to the bundled
		// login_header image, which is compared by pixels and sized 200 by 60.
		assertNotNull(SearchProvider.getInstance().login(null, 7));
		h = open();
		assertEquals(Color.parseColor("#2E7D32"), ((ColorDrawable) h.findViewById(R.id.HeaderBar).getBackground()).getColor());
		iv = h.findViewById(R.id.ImageView01);
		Bitmap bundled = BitmapFactory.decodeResource(h.getResources(), R.drawable.login_header);
		assertTrue(bundled.sameAs(((BitmapDrawable) iv.getDrawable()).getBitmap()));
		assertEquals(200, iv.getLayoutParams().width);
		assertEquals(60, iv.getLayoutParams().height);
	}

	@Test
	public void searchedAddressesAreKeptMostRecentFirstAndSuggested() {
		login();
		Home h = open();
		AutoCompleteTextView field = h.findViewById(R.id.addressField);
		// Twenty-six searches, one more than the 25 entries that are kept.
		for (int i = 1; i <= 26; i++) {
			field.setText("Street " + i);
			field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}
		field.setText("Street 5");
		// Searching Street 5 again moves it to the front instead of adding a duplicate. The list
		// becomes 5, then 26 down to 6, then 4, 3, 2, which puts Street 4 at index 22 and Street 2
		// at index 24; Street 1 is gone.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// peek leaves the intent queued; address searches use search type 2.
		Intent results = shadowOf(app).peekNextStartedActivity();
		assertEquals(2, results.getIntExtra("searchType", -1));
		assertEquals("Street 5", SearchProvider.getInstance().getAdvancedSearchParams("address"));

		// Suggestions are read back when Home resumes.
		home.pause().resume();
		ListAdapter suggestions = field.getAdapter();
		assertEquals(25, suggestions.getCount());
		assertEquals("Street 5", suggestions.getItem(0));
		assertEquals("Street 26", suggestions.getItem(1));
		assertEquals("Street 4", suggestions.getItem(22));
		assertEquals("Street 2", suggestions.getItem(24));
	}

	@Test
	public void gpsSearchesNeedGpsOnAndAFix() {
		login();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager slm = shadowOf(lm);
		// Neither provider has a last-known fix, so only a simulated location can provide one.
		slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		slm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open();
		tap("Homes Near Me");
		AlertDialog off = shownAlert();
		assertEquals("Your GPS seems to be disabled, do you want to enable it?", messageOf(off));
		// The positive button opens the system location settings.
		off.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		tap("Homes Near Me");
		AlertDialog noFix = shownAlert();
		assertEquals(app.getString(R.string.gps_error_text), messageOf(noFix));
		// The neutral button only closes the no-fix message.
		noFix.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.78);
		fix.setLongitude(-89.65);
		fix.setTime(System.currentTimeMillis());
		slm.simulateLocation(fix);
		// Waits until GPSManager has taken in the simulated fix.
		waitFor(() -> GPSManager.getCurrentLocation() != null && GPSManager.getCurrentLocation().getLatitude() == 39.78);
		// The default view preference is passed on to the results screen.
		ProjectUtil.updatePrefIntParam(app, "default_view_new", 2);
		tap("Homes Near Me");
		Intent results = nextStarted();
		assertEquals("com.lorranix.android.search.SearchResults", results.getComponent().getClassName());
		assertEquals(0, results.getIntExtra("searchType", -1));
		assertEquals(2, results.getIntExtra("defaultView", -1));
		tap("Search Now");
		// Search Now uses search type 15.
		assertEquals(15, nextStarted().getIntExtra("searchType", -1));
		tap("Map Search");
		assertEquals("com.lorranix.android.mapper.SearchMapper", nextStarted().getComponent().getClassName());

		// Location updates are expected to be ignored while Home is paused, so the later fix at
		// latitude 10 leaves 39.78 in place.
		home.pause();
		fix.setLatitude(10);
		slm.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(39.78, GPSManager.getCurrentLocation().getLatitude(), 1e-9);
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void analyticsSessionsEventsAndCrashBreadcrumbsAreLogged() {
		login();
		// Starts Crashlytics so that its breadcrumbs get logged.
		Fabric.with(app, new Crashlytics());
		Home h = open();
		tap("Advanced Search");
		home.pause().stop();
		List<String> flurry = logs("FlurryAgent");
		assertTrue(flurry.contains("onStartSession " + Home.class.getName() + " key=" + h.getString(R.string.flurry_key)));
		// 1800000 ms is thirty minutes.
		assertTrue(flurry.contains("setContinueSessionMillis 1800000"));
		assertTrue(flurry.contains("logEvent 01-Main Menu {Menu Items=Advanced Search}"));
		// Stopping Home ends the session, and that is the last FlurryAgent message.
		assertEquals("onEndSession " + Home.class.getName(), flurry.get(flurry.size() - 1));
		assertTrue(logs("Crashlytics").contains("log: Menu Icon:Advanced Search pressed."));
	}
}
