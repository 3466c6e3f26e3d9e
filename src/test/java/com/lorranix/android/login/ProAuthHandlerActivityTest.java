package com.lorranix.android.login;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorranix.android.AppTestBase;
import com.lorranix.android.data.DataProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.xml.Response;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProAuthHandlerActivityTest extends AppTestBase {

	@Test
	public void proWebViewAndUserAuthenticateScreensStartThenItFinishes() {
		Response r = login();
		Intent in = new Intent("ProAuthenticate").putExtra("from", "Agent Tools");
		assertEquals(ProAuthHandlerActivity.class.getName(),
				app.getPackageManager().resolveActivity(in, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

		ProAuthHandlerActivity a = Robolectric.buildActivity(ProAuthHandlerActivity.class, in).create().get();
		assertTrue(a.isFinishing());
		Intent user = nextStarted();
		assertEquals("Authenticate", user.getAction());
		assertTrue(user.hasCategory("com.lorranix.android.template.USER_LOGIN"));
		assertEquals(a.getString(R.string.app_login_header_txt), user.getStringExtra("message"));
		assertEquals("Agent Tools", user.getStringExtra("from"));
		Intent pro = nextStarted();
		assertEquals("com.lorranix.android.search.SAWebView", pro.getComponent().getClassName());
		assertEquals(DataProvider._baseUrl + "page/pro-login?guid=" + r.getGuid() + "&sigId=0", pro.getStringExtra("url"));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, pro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
