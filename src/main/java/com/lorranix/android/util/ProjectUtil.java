/*
 * Static helpers shared by all screens, with their state kept in static fields. Every preference
 * read or write goes through prefs, which also stores the application context that
 * replaceclientVaiables reads later, so URL substitution yields empty text until some preference
 * call has run. Screens are opened either by an action string limited to this package
 * (getIntentForFilterString, used by deep links and by the restart in isAppKilled) or by an
 * explicit class name. The other helpers build dialogs and share intents, format prices and stored
 * lists, and read device facts such as country, screen width and phone support.
 */
package com.lorranix.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.EditText;

import com.lorranix.android.HomeActivity;
import com.lorranix.android.data.BrandingInformation;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.xml.BrandingInfo;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Helpers shared by every screen: preferences, intents and choosers, dialogs, sharing, formatting
 * and device facts.
 */
public class ProjectUtil {

	private static final String TAG = "ProjectUtil";

	/** The one preferences file every setting lives in. */
	public static final String PREFS_NAME = "lorranix_prefs";

	/** The signature (brand) id the app logs in with; the launcher restores it from "sig_appid". */
	public static int signatureAppId = 0;
	/** Set once the rating prompt has been started in this process. */
	public static boolean isRateDialogueShown = false;
	/** Screen width in pixels. */
	public static int DEVICE_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

	private static final String SEARCH_RESULTS_CLASS = "com.lorranix.android.search.SearchResults";
	private static final String WEB_VIEW_CLASS = "com.lorranix.android.search.SAWebView";

	/** The application context seen last, for replaceclientVaiables. */
	private static Context appContext = null;

	// ---------------------------------------------------------------- preferences

	private static SharedPreferences prefs(Context ctx) {
		// Recorded on every access so that replaceclientVaiables, which takes no Context, can
		// still reach preferences and resources; because the application context is kept rather
		// than ctx, the static field holds no activity.
		appContext = ctx.getApplicationContext();
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The stored string, or null when the key was never set (or was cleared). */
	public static String readPrefStringParam(Context ctx, String key) {
		return prefs(ctx).getString(key, null);
	}

	public static int readPrefIntParam(Context ctx, String key) {
		// A missing key reads as 0, and getSignatureAppId treats 0 as not yet loaded.
		return prefs(ctx).getInt(key, 0);
	}

	public static boolean readPrefBoolParam(Context ctx, String key) {
		// A missing key reads as false, so flags such as rating_done start unset.
		return prefs(ctx).getBoolean(key, false);
	}

	/** Stores value under key; null removes the key. */
	public static void updatePrefStringParam(Context ctx, String key, String value) {
		SharedPreferences.Editor editor = prefs(ctx).edit();
		// Removing the key on null keeps the rule that readPrefStringParam returns null for
		// anything unset.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}

	public static void updatePrefIntParam(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).commit();
	}

	public static void updatePrefBoolParam(Context ctx, String key, boolean value) {
		prefs(ctx).edit().putBoolean(key, value).commit();
	}

	// ---------------------------------------------------------------- app state

	/** The field's text, "" when it is empty. */
	public static String textFromEntry(EditText entry) {
		CharSequence text = entry.getText();
		return text != null ? text.toString() : "";
	}

	/** The current application (data) type as a number when it is one, else 0. */
	public static int getAppType() {
		String app = SearchProvider.getInstance().getApplication();
		try {
			// For example, " 3 " gives 3 after trim, while "abc" or null gives 0.
			return app != null ? Integer.parseInt(app.trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True when the session is gone (no login answer, e.g. the process was restarted on a deeper
	 * screen). The app is then started again at LoginShim and activity is finished.
	 */
	public static boolean isAppKilled(Activity activity) {
		// A null login answer from SearchProvider is taken to mean the session was lost.
		if (SearchProvider.getInstance().getLoginServerResp() == null) {
			Intent restart = getIntentForFilterString(activity, "LoginShim", null);
			// NEW_TASK together with CLEAR_TASK discards the whole back stack, so the restarted
			// login screen is the only one left.
			restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(restart);
			activity.finish();
			return true;
		}
		return false;
	}

	/** signatureAppId; when it is still 0 and ctx is given, the stored "sig_appid". */
	public static int getSignatureAppId(Context ctx) {
		// Loads the value lazily. A stored 0 leaves the field at 0, so the next call reads the
		// preference again. Passing null skips the read and returns only the cached field, which
		// is what replaceclientVaiables does.
		if (signatureAppId == 0 && ctx != null) {
			signatureAppId = readPrefIntParam(ctx, "sig_appid");
		}
		return signatureAppId;
	}

	// ---------------------------------------------------------------- deep links

	/** "a=b&c=d" as a map (in order); a name without "=" maps to "". Null gives an empty map. */
	public static Map<String, String> getQueryMap(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) {
			return map;
		}
		// For example, "type=LOGIN&flag&&x=a=b" gives type→LOGIN, flag→"" and x→"a=b". Empty
		// pieces from "&&" are skipped and only the first "=" splits a pair. Values are not
		// URL-decoded, and a repeated name keeps its last value but its first position.
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				map.put(pair, "");
			} else {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	/**
	 * Acts on a deep link: the map's "type" picks the screen, and every map entry goes along as a
	 * String extra. LOGIN and REGISTER open ProAuthenticate ("from" = the type), SEARCH_OFFICE_AGENT
	 * opens OfficeAgentSearch (int "mode", from the link or 0), LISTING_DETAILS opens ResultDetail
	 * (the link's "listingId"). Other types, and an empty map, do nothing.
	 */
	public static void processExtraData(Map<String, String> data, Activity activity) {
		if (data == null || data.isEmpty()) {
			return;
		}
		String type = data.get("type");
		if (type == null || type.length() == 0) {
			return;
		}
		// Copied so that adding "from" or "mode" leaves the caller's map unchanged; every link
		// value goes to the target as a String extra.
		Map<String, Object> extras = new HashMap<String, Object>(data);
		if (HomeActivity.DEEP_LINK_LOGIN_TYPE.equalsIgnoreCase(type)
				|| HomeActivity.DEEP_LINK_REGISTER_TYPE.equalsIgnoreCase(type)) {
			extras.put("from", type);
			sendIntentWithFilters(activity, "ProAuthenticate", extras, false);
		} else if (HomeActivity.DEEP_LINK_SEARCH_OFFICE_AGENT_TYPE.equalsIgnoreCase(type)) {
			int mode = 0;
			try {
				// A missing "mode" makes parseInt(null) throw NumberFormatException, so it falls
				// back to 0 just like non-numeric text does.
				mode = Integer.parseInt(data.get("mode"));
			} catch (NumberFormatException e) {
				mode = 0;
			}
			// Replaces the link's text "mode" with an Integer, so the target receives an int extra
			// instead of a String.
			extras.put("mode", mode);
			sendIntentWithFilters(activity, "OfficeAgentSearch", extras, false);
		} else if (HomeActivity.DEEP_LINK_LISTING_DETAIL_TYPE.equalsIgnoreCase(type)) {
			sendIntentWithFilters(activity, "ResultDetail", extras, false);
		}
	}

	// ---------------------------------------------------------------- intents

	/**
	 * An intent for the screen whose manifest filter answers the action filter (category DEFAULT,
	 * limited to this app), with extras put by their type.
	 */
	public static Intent getIntentForFilterString(Context ctx, String filter, Map<String, Object> extras) {
		// The filter string becomes the intent action, and setPackage below keeps resolution
		// inside this app even if another app declares the same action.
		Intent intent = new Intent(filter);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(ctx.getPackageName());
		if (extras != null) {
			for (Map.Entry<String, Object> e : extras.entrySet()) {
				String key = e.getKey();
				Object value = e.getValue();
				// A null value is put as a null String extra, so the key is still present on the
				// intent.
				if (value == null || value instanceof String) {
					intent.putExtra(key, (String) value);
				} else if (value instanceof Integer) {
					intent.putExtra(key, ((Integer) value).intValue());
				} else if (value instanceof Boolean) {
					intent.putExtra(key, ((Boolean) value).booleanValue());
				} else if (value instanceof Serializable) {
					intent.putExtra(key, (Serializable) value);
				} else {
					// Any other value is sent as its toString text.
					intent.putExtra(key, value.toString());
				}
			}
		}
		return intent;
	}

	/** Starts the screen for filter; finishSender also closes activity. */
	public static void sendIntentWithFilters(Activity activity, String filter, Map<String, Object> extras, boolean finishSender) {
		activity.startActivity(getIntentForFilterString(activity, filter, extras));
		if (finishSender) {
			activity.finish();
		}
	}

	public static void sendIntent(Activity activity, String className) {
		Intent intent = new Intent();
		// The activity supplies the package, so className must name a class in this app.
		intent.setClassName(activity, className);
		activity.startActivity(intent);
	}

	public static void sendIntent(Activity activity, String className, String key, String value) {
		Intent intent = new Intent();
		intent.setClassName(activity, className);
		intent.putExtra(key, value);
		activity.startActivity(intent);
	}

	public static void sendIntent(Activity activity, String className, String key, int value) {
		Intent intent = new Intent();
		intent.setClassName(activity, className);
		intent.putExtra(key, value);
		activity.startActivity(intent);
	}

	public static String getWebViewActivityClass() {
		return WEB_VIEW_CLASS;
	}

	/** Lets the user pick the app for intent; finish also closes activity. */
	public static void showIntentOptions(Activity activity, String title, Intent intent, boolean finish) {
		// createChooser makes the user pick an app every time, even when a default app is set.
		activity.startActivity(Intent.createChooser(intent, title));
		if (finish) {
			activity.finish();
		}
	}

	public static void showEmailClientOptions(Activity activity, Intent intent, boolean finish) {
		showIntentOptions(activity, "Send email using", intent, finish);
	}

	public static void openInExternalBrowser(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		showIntentOptions(activity, "Choose browser", intent, false);
	}

	/** url with {guid}, {sigid} and {appid} replaced by the stored user id, signature id and app id. */
	public static String replaceclientVaiables(String url) {
		if (url == null) {
			return null;
		}
		// While appContext is null, guid and appId fall back to "". For example,
		// "x?u={guid}&s={sigid}" with stored guid "abc" and signature id 12 gives "x?u=abc&s=12",
		// and every occurrence of each placeholder is replaced. {sigid} comes from the cached
		// field only, so it may be 0.
		String guid = appContext != null ? readPrefStringParam(appContext, "guid") : null;
		String appId = appContext != null ? appContext.getString(R.string.app_id) : "";
		return url.replace("{guid}", guid != null ? guid : "")
				.replace("{sigid}", String.valueOf(getSignatureAppId(null)))
				.replace("{appid}", appId);
	}

	// ---------------------------------------------------------------- dialogs

	/** A message with an OK button; finishOnClose also closes the activity. */
	public static void doAlertDialog(String message, final Context ctx, final boolean finishOnClose) {
		// The activity is finished only when finishOnClose is set and ctx is an Activity;
		// otherwise OK only dismisses the dialog.
		doAlertDialog(message, ctx, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finishOnClose && ctx instanceof Activity) {
					((Activity) ctx).finish();
				}
			}
		});
	}

	/** A message with an OK button that runs onOk. */
	public static void doAlertDialog(String message, Context ctx, DialogInterface.OnClickListener onOk) {
		// Not cancelable, so Back does not close it and only OK does.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setCancelable(false);
		builder.setMessage(message);
		builder.setNeutralButton("OK", onOk);
		builder.create().show();
	}

	/** Opens the search results screen (10 results a page). */
	public static void callSearchResults(Activity activity, int searchType, int defaultView) {
		callSearchResults(activity, searchType, defaultView, 10);
	}

	/** Opens the search results screen with the search type, the view to show and the page size. */
	public static void callSearchResults(Activity activity, int searchType, int defaultView, int resultsPerPage) {
		Intent intent = new Intent();
		intent.setClassName(activity, SEARCH_RESULTS_CLASS);
		intent.putExtra("searchType", searchType);
		intent.putExtra("defaultView", defaultView);
		intent.putExtra("resultsPerPage", resultsPerPage);
		activity.startActivity(intent);
	}

	/**
	 * Offers to call or email the brand. message replaces the default text when given; params
	 * (e.g. "etype=I") is logged with the choice.
	 */
	public static void displayContactDialog(final Activity activity, final BrandingInformation brand, String message, final String params) {
		BrandingInfo info = brand != null ? brand.getBrinfoXmlObject() : null;
		final String phone = info != null ? info.getPhone() : null;
		final String email = info != null ? info.getEmail() : null;
		String name = info != null ? info.getName() : null;

		final List<String> options = new ArrayList<String>();
		// The call option appears only when the phone number is not blank and the device has
		// telephony.
		if (phone != null && phone.trim().length() > 0 && isCallAvailable(activity)) {
			options.add("Call " + phone);
		}
		if (email != null && email.trim().length() > 0) {
			options.add("Email " + email);
		}
		// When neither a phone nor an email option is available, the user gets a notice instead of
		// the chooser.
		if (options.isEmpty()) {
			doAlertDialog("No contact information is available.", activity, false);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
		// A given message always wins. Otherwise a brand name N gives "Contact N", and no name
		// gives "Contact us".
		builder.setTitle(message != null ? message : "Contact " + (name != null ? name : "us"));
		builder.setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which indexes options, the same list used for the labels, so the choice matches
				// the item tapped.
				String choice = options.get(which);
				// Logs the chosen label under event "01-Contact", followed by a space and params
				// when params is given.
				FlurryLogger.logFlurryEvent("01-Contact", "Contact", choice + (params != null ? " " + params : ""));
				if (choice.startsWith("Call ")) {
					// ACTION_DIAL only fills in the dialer; the user still has to place the call.
					activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
				} else {
					sendEmail(activity, brand);
				}
			}
		});
		// With a null listener, Cancel just closes the dialog.
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
	}

	/** An email to the brand's address, through the email app chooser. */
	public static void sendEmail(Activity activity, BrandingInformation brand) {
		BrandingInfo info = brand != null ? brand.getBrinfoXmlObject() : null;
		String email = info != null ? info.getEmail() : null;
		Intent msg = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email.
		msg.setType("message/rfc822");
		// Without a brand address the email opens with no recipient but still has the subject.
		if (email != null) {
			msg.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		}
		msg.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + activity.getString(R.string.app_name));
		showEmailClientOptions(activity, msg, false);
	}

	/** True when the device has a phone. */
	public static boolean isCallAvailable(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// A device without a phone radio reports PHONE_TYPE_NONE.
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	// ---------------------------------------------------------------- sharing

	/** Opens the messaging app with message as the text. */
	public static void sndSMS(Activity activity, String message) {
		// The smsto: URI has no number, so the user picks the recipient in the messaging app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", message);
		activity.startActivity(intent);
	}

	public static void postToTwitter(Activity activity, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		// The chooser lists every app that accepts plain text.
		showIntentOptions(activity, "Share on Twitter", intent, false);
	}

	/** Shares message followed by url. */
	public static void postToFacebook(Activity activity, String message, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// A null or empty url sends the message alone.
		intent.putExtra(Intent.EXTRA_TEXT, (url != null && url.length() > 0) ? message + " " + url : message);
		showIntentOptions(activity, "Share on Facebook", intent, false);
	}

	// ---------------------------------------------------------------- formatting

	/** The list as one string (a JSON array); getCollectionRepresentation reads it back in order. */
	public static String getStringRepresentation(List<String> list) {
		// JSONArray quotes and escapes each element, so strings that contain commas or quotes
		// survive the round trip.
		return new JSONArray(list).toString();
	}

	public static Collection<String> getCollectionRepresentation(String text) {
		List<String> list = new ArrayList<String>();
		try {
			// Text that is not a JSON array is logged and gives an empty list.
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			Log.i(TAG, "Not a stored list: " + text, e);
		}
		return list;
	}

	/** "350000" gives "$350,000"; text that is not a number comes back as it is, null as "". */
	public static String formatePrice(String price) {
		if (price == null) {
			return "";
		}
		try {
			// Locale.US fixes comma grouping and the dot decimal whatever the device locale. The
			// pattern keeps at most two decimals with half-even rounding, so "1234.567" gives
			// "$1,234.57" and "5.0" gives "$5".
			double value = Double.parseDouble(price.trim());
			return "$" + new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
		} catch (NumberFormatException e) {
			return price;
		}
	}

	/** The size query for a broker logo image URL, from the screen width. */
	public static String getBRLogoSize() {
		// For example, a width of 1080 gives "&width=270&height=135"; integer division drops any
		// remainder. The leading "&" means the result is appended to a URL that already has a
		// query.
		return "&width=" + (DEVICE_WIDTH / 4) + "&height=" + (DEVICE_WIDTH / 8);
	}

	/** Property icon size in pixels: 72 up to a 720 pixel wide screen, 96 above. */
	public static int getPropertyIconSize() {
		// For example, a width of exactly 720 gives 72 and 1080 gives 96.
		return DEVICE_WIDTH > 720 ? 96 : 72;
	}

	// ---------------------------------------------------------------- device

	/**
	 * The upper-case country code of location (by the Geocoder), else of the phone network or SIM,
	 * else of the device locale; null when none is known. Blocks: call it off the UI thread.
	 */
	public static String getDeviceCountryCode(Activity activity, Location location) {
		String code = null;
		// Geocoder.isPresent is false when the device has no geocoding backend, and then the
		// telephony and locale fallbacks decide.
		if (location != null && Geocoder.isPresent()) {
			try {
				// getFromLocation does network I/O, which is why this method blocks; only one
				// match is requested.
				List<Address> found = new Geocoder(activity, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					code = found.get(0).getCountryCode();
				}
			} catch (IOException e) {
				Log.i(TAG, "Geocoder failed", e);
			}
		}
		if (code == null || code.length() == 0) {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Tries the network country first and then the SIM country; these are lower-case
				// codes, which is why the result is upper-cased at the end.
				code = tm.getNetworkCountryIso();
				if (code == null || code.length() == 0) {
					code = tm.getSimCountryIso();
				}
			}
		}
		if (code == null || code.length() == 0) {
			// A language-only locale has an empty country, so the result is then null.
			code = Locale.getDefault().getCountry();
		}
		// Upper-casing with Locale.US keeps letters such as "i" from changing under a Turkish
		// default locale.
		return (code == null || code.length() == 0) ? null : code.toUpperCase(Locale.US);
	}

	/** A button background in the brand's header colour, darker while pressed; grey without a brand. */
	public static Drawable getButtonDrawable(BrandingInformation brand) {
		int color = brand != null ? brand.getHeaderColor() : Color.GRAY;
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Scales only the brightness to 70%, so a colour with V 1.0 becomes 0.7 when pressed; hue,
		// saturation and alpha are kept.
		hsv[2] *= 0.7f;
		int pressed = Color.HSVToColor(Color.alpha(color), hsv);

		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the pressed entry must come
		// before the empty catch-all set.
		states.addState(new int[] { android.R.attr.state_pressed }, roundedRect(pressed));
		states.addState(new int[0], roundedRect(color));
		return states;
	}

	private static GradientDrawable roundedRect(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.RECTANGLE);
		// The radius is 8 pixels, not dp, so corners look smaller on denser screens.
		d.setCornerRadius(8);
		d.setColor(color);
		return d;
	}

	/** True when some app takes speech input. */
	public static boolean isVoiceDectationAvailable(Activity activity) {
		// With flags of 0, any activity that matches counts.
		return !activity.getPackageManager()
				.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
	}
}
