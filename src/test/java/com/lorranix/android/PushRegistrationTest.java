/*
 * Checks that loading Home registers the push token with the backend, using the device_token and
 * reg_status preferences as the record of the last attempt. registration reads the backend's list
 * of registrations over HTTP, so each test sees what the server actually stored.
 */
package com.lorranix.android;

import static org.junit.Assert.*;

import com.lorranix.android.data.DataProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.util.ProjectUtil;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushRegistrationTest extends AppTestBase {

	private void homeLoad() {
		Robolectric.buildActivity(Home.class).setup();
	}

	private String pref(String key) {
		return ProjectUtil.readPrefStringParam(app, key);
	}

	/** The backend's stored registration of token, or null, by a fresh request. */
	private static JSONObject registration(String token) {
		try (InputStream in = new URL(DataProvider._baseUrl + "push/registrations").openStream()) {
			JSONArray regs = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("registrations");
			for (int i = 0; i < regs.length(); i++) {
				// optString gives an empty string for a missing field, so entries without a token
				// don't throw.
				if (token.equals(regs.getJSONObject(i).optString("device_token"))) {
					return regs.getJSONObject(i);
				}
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void homeLoadRegistersGcmTokenWithBackend() throws Exception {
		login();
		// Set before Home loads so that the registration carries this user.
		ProjectUtil.updatePrefStringParam(app, "guid", "push-guid-1");
		homeLoad();
		waitFor(() -> "accepted".equals(pref("reg_status")));
		String token = pref("device_token");
		// The generated token ends with the project number.
		assertTrue(token.endsWith(app.getString(R.string.project_number)));
		JSONObject reg = registration(token);
		assertEquals("push-guid-1", reg.getString("user_uuid"));
		assertEquals(app.getString(R.string.app_id), reg.getString("app_id"));
	}

	@Test
	public void cachedTokenRegistersAgainUnlessAlreadyAccepted() {
		login();
		ProjectUtil.updatePrefStringParam(app, "device_token", "t1-skip-token");
		ProjectUtil.updatePrefStringParam(app, "reg_status", "accepted");
		// The cached token is already accepted, so this load is expected not to register it.
		homeLoad();
		ProjectUtil.updatePrefStringParam(app, "device_token", "t1-cached-token");
		ProjectUtil.updatePrefStringParam(app, "reg_status", "notaccepted");
		// A cached token that has not yet been accepted is sent again.
		homeLoad();
		waitFor(() -> "accepted".equals(pref("reg_status")));
		assertNotNull(registration("t1-cached-token"));
		// The skipped token is absent, which shows that the first load sent nothing.
		assertNull(registration("t1-skip-token"));
	}
}
