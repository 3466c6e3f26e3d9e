/*
 * Checks the saved favourites screen, which shows saved searches and saved properties as two
 * groups of an expandable list. The list is either fetched from the backend or taken from
 * DataDictionary under the key in the chacheParam extra. Helpers find rows through the tags on
 * laid-out child views and read their text fields, open the long-press context menu, and ask the
 * backend afresh whether a name is still saved. Tests cover row contents, cached answers, reused
 * rows, deletion, and opening a property or re-running a search.
 */
package com.lorranix.android.fav;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.android.AppTestBase;
import com.lorranix.android.data.DataProvider;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.model.PlaceResults;
import com.lorranix.android.util.DataDictionary;
import com.lorranix.android.widget.CustomTextView;
import com.lorranix.android.xml.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.simpleframework.xml.core.Persister;

/**
 * A tall screen, so every row is laid out; row only sees visible children.
 */
@Config(qualifiers = "h2000dp")
public class SavedFavoritesNewTest extends AppTestBase {
	private final SearchProvider sp = SearchProvider.getInstance();
	private ExpandableListView lv;

	/** Opens the screen with the chacheParam key and waits for its list to be laid out. */
	private void open(String key) {
		login();
		// A null key makes the screen fetch the list from the backend.
		Intent i = new Intent("SavedSearchList").putExtra("chacheParam", key);
		SavedFavoritesNew a = Robolectric.buildActivity(SavedFavoritesNew.class, i).setup().get();
		// The adapter is set once loading finishes, and the idle afterwards lets the rows be laid
		// out.
		waitFor(() -> (lv = a.findViewById(R.id.favList)).getExpandableListAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of the saved property or search of that name, or with null the group titles. */
	private Object row(String name) {
		String titles = "";
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			// Group headers carry no tag; item rows carry their SavedSearch or SavedProperty.
			Object t = r.getTag();
			if (t == null) {
				titles += text(r, R.id.title) + ";";
			} else if (name != null && name.equals(t instanceof SavedSearch ? ((SavedSearch) t).getName()
					: ((SavedProperty) t).getName())) {
				return r;
			}
		}
		// With a null name this returns the group titles joined by semicolons; otherwise it
		// returns null when no visible row matches.
		return name == null ? titles : null;
	}

	private static String text(Object row, int id) {
		TextView v = ((View) row).findViewById(id);
		// A hidden field reads as null, so tests can check that it isn't shown.
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	/** Long-presses the row and picks the context menu entry at that position. */
	private void menu(Object row, int pos) {
		assertTrue(lv.showContextMenuForChild((View) row));
		// In Robolectric the context menu appears as the latest alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, pos, 0);
	}

	private boolean saved(String name) {
		// A fresh fetch, so it reflects what the backend holds after a change.
		SavedData d = sp.getSavedSearchListNew().getSaveddata();
		boolean found = false;
		for (SavedProperty p : d.getPropertiesList()) {
			found |= p.getName().equals(name);
		}
		for (SavedSearch s : d.getSearchList()) {
			found |= s.getName().equals(name);
		}
		return found;
	}

	@Test
	public void fetchesAndShowsBothGroupsWithEveryRowField() {
		open(null);
		assertEquals("Saved Searches;Saved Properties;", row(null));
		Object p = row("L1001");
		// The price and bed-bath texts end in a space, as the screen builds them.
		assertEquals("$325,000 ", text(p, R.id.price));
		assertEquals("124 Oak Street, Springfield, IL", text(p, R.id.address));
		assertEquals("3 bd 2 ba ", text(p, R.id.bedBath));
		assertEquals("Listing courtesy of Lakeside Realty", text(p, R.id.ResultLister));
		assertEquals("Residential", text(p, R.id.propertyType));
		assertEquals("New Listing", text(p, R.id.indicatorText));
		assertNull(text(p, R.id.priceReduced));
		CustomTextView old = ((View) row("L1002")).findViewById(R.id.priceReduced);
		// L1002 shows its earlier price struck through.
		assertEquals("$229,000 ", text(row("L1002"), R.id.priceReduced));
		assertTrue(old.addStrike);
		Object s = row("Springfield family homes");
		assertEquals("Residential", text(s, R.id.searchType));
		assertEquals("Springfield family homes", text(s, R.id.searchParamDisplay1));
		assertEquals("Springfield", text(s, R.id.searchParamDisplay2));
		// The third line sums up the criteria and the match count.
		assertEquals("Single Family, Townhouse, 3+ beds, $200,000 - $600,000 (1 listing)", text(s, R.id.searchParamDisplay3));
	}

	@Test
	public void cachedAnswerIsShownAsGiven() throws Exception {
		// Parsed with Simple XML and cached, so the screen shows it without fetching.
		DataDictionary.getInstance().putData("saves", new Persister().read(Response.class,
				"<response><saveddata><searches><savedSearch name='Lake' areaInfo='Evanston'/></searches></saveddata></response>"));
		open("saves");
		// There are no properties, so only the searches group appears.
		assertEquals("Saved Searches;", row(null));
		assertEquals("Lake", text(row("Lake"), R.id.searchParamDisplay1));
		// There are no criteria, so the third line is hidden.
		assertNull(text(row("Lake"), R.id.searchParamDisplay3));
	}

	/**
	 * Runs on a short screen, so only a few rows are laid out and scrolling reuses them.
	 */
	@Test
	@Config(qualifiers = "h470dp")
	public void aReusedRowShowsNoEarlierPicture() throws Exception {
		// Only P0 has a picture, served by the backend; P1 to P8 have none.
		String rows = "<savedProperty name='P0'><prop><street>Elm</street><displayAttributes/></prop><image imageURL='"
				+ DataProvider._baseUrl + "image?id=L1001-1'/></savedProperty>";
		for (int i = 1; i < 9; i++) {
			rows += "<savedProperty name='P" + i + "'><prop><street>Elm</street><displayAttributes/></prop></savedProperty>";
		}
		DataDictionary.getInstance().putData("saves", new Persister().read(Response.class,
				"<response><saveddata><properties>" + rows + "</properties></saveddata></response>"));
		open("saves");
		View r0 = (View) row("P0");
		ImageView first = r0.findViewById(R.id.ResultThumbnail);
		// P0's picture must be loaded before scrolling starts.
		waitFor(() -> first.getDrawable() != null);
		// scrolls until P0's row is reused for a later property, which has no picture
		waitFor(() -> {
			// Each check scrolls 100 pixels further, and indexOfChild confirms that the view is
			// still attached.
			lv.scrollListBy(100);
			return lv.indexOfChild(r0) >= 0 && row("P0") == null;
		});
		// The reused view must not keep P0's picture.
		assertNull(first.getDrawable());
	}

	@Test
	public void deletesASavedPropertyAndASavedSearchFromTheContextMenu() {
		open(null);
		String[][] cases = { { "L2002", "1200 Bay Street Unit 905, Toronto was removed from your saved properties." },
				{ "Evanston rentals", "The saved search \"Evanston rentals\" was deleted." } };
		for (String[] c : cases) {
			// Context entry 0 deletes the item.
			menu(row(c[0]), 0);
			AlertDialog d = shownAlert();
			assertEquals(c[1], messageOf(d));
			// The row stays until the confirmation is closed.
			assertNotNull(row(c[0]));
			d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			waitFor(() -> row(c[0]) == null);
			// The backend no longer has the item either.
			assertFalse(saved(c[0]));
		}
	}

	@Test
	public void opensAFetchedSavedPropertyAndReRunsASavedSearch() {
		open(null);
		View p = (View) row("L1001");
		lv.performItemClick(p, lv.getPositionForView(p), 0);
		Intent i = nextStarted();
		assertEquals("ResultDetail", i.getAction());
		// The tapped property opens at position 0 of a one-place result cached under
		// searchresults.
		assertEquals(0, i.getIntExtra("searchpos", -1));
		assertEquals("searchresults", i.getStringExtra("chacheParam"));
		PlaceResults r = (PlaceResults) DataDictionary.getInstance().getData("searchresults");
		assertEquals(1, r.placeCount());
		assertEquals("124 Oak Street", r.getPlace(0).getListing().getStreet());
		assertEquals("http://localhost:18765/image?id=L1001-1", r.getPlace(0).getThumbnail());

		// Context entry 1 re-runs the search.
		menu(row("Springfield family homes"), 1);
		i = nextStarted();
		assertEquals("com.lorranix.android.search.SearchResults", i.getComponent().getClassName());
		assertEquals(7, i.getIntExtra("searchType", -1));
		assertEquals("Residential", sp.getApplication());
		// Clears the parameters the re-run set, then searches type 7 directly. The single hit
		// matches the one-listing count the saved search showed.
		sp.clearAdvancedSearchParams();
		sp.resetRefineParameters();
		Results found = sp.searchPage(7, 1, 10).getResults();
		assertEquals(1, found.getTotal());
		assertEquals("L1001", found.getPropertyList().get(0).getPropId());
	}
}
