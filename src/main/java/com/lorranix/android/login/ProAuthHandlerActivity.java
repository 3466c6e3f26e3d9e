/*
 * Routes the user into a login flow chosen by the login server's last response, then closes
 * itself. The response held by the SearchProvider singleton is read, and each authentication
 * action whose user type is PRO or USER can launch either the web view activity with a built URL
 * or an internal activity resolved from the Authenticate filter string. The activity never sets a
 * content view; it exists only to dispatch.
 */
package com.lorranix.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lorranix.android.AppActivity;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.util.ProjectUtil;
import com.lorranix.android.xml.Action;
import com.lorranix.android.xml.Authenticate;
import com.lorranix.android.xml.AuthenticationAction;
import com.lorranix.android.xml.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProAuthHandlerActivity extends AppActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//make sure this is not a return from something bad						
		if (!ProjectUtil.isAppKilled(this)) {
		// This must run before any content is set; since this activity shows nothing, it only
		// keeps a title bar from appearing while it dispatches.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The response is shared state filled elsewhere. When it is null, or carries no action
		// list, nothing is launched and the activity just finishes.
		Response res = SearchProvider.getInstance().getLoginServerResp();
		if (res != null) {
			Authenticate aut = res.getAuthenticate();
			List<AuthenticationAction> list = null;
			if (aut != null) {
				list = aut.getAuthenticationActionList();
			}
			Intent i;
			if (list != null) {
				// Every matching entry is acted on, so a list with two PRO or USER entries starts
				// two activities in turn.
				for (AuthenticationAction authenticationAction : list) {
					if ("PRO".equals(authenticationAction.getUserType())) {
						String loginInOut = authenticationAction.getType();
						// Only the first action of an entry is used; an empty action list makes
						// get(0) throw IndexOutOfBoundsException.
						Action action = authenticationAction.getActionList().get(0);
						if ("WEB_VIEW".equals(loginInOut)) {
							String url = action.getUrl();
							// Parameters are appended as a query string, so url a with parameters
							// b=1 becomes a?b=1. A null or blank URL launches nothing.
							if (url != null && action.getParameters() != null)
								url = url + "?" + action.getParameters();
							if (url != null && url.trim().length() > 0) {
								Intent webview = new Intent();
								webview.setClassName(this, ProjectUtil.getWebViewActivityClass());
								webview.putExtra("url",url);
								webview.putExtra("popup", "true");
								webview.putExtra("area", false);

								// CLEAR_TOP finishes the activities above an existing web view
								// activity in the task instead of stacking another one.
								webview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(webview);
							}
						}
						else if ("INTERNAL".equals(loginInOut)) {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("from", "Pro Login");
							params.put("message", getString(R.string.app_login_header_txt));
							i = ProjectUtil.getIntentForFilterString(this, "Authenticate",params);
							// The template from the server becomes an intent category to select
							// the matching Authenticate handler, and the extras this activity
							// received are passed through unchanged.
							i.addCategory(authenticationAction.getTemplate());
							i.putExtras(getIntent());
							startActivity(i);
						} 
						else if ("BROWSER".equals(loginInOut)) {
							//Not Supported Yet
						}
					}
					else if ("USER".equals(authenticationAction.getUserType())) {
						// Same dispatch as the PRO branch; only the from value put into the
						// parameters differs.
						String loginInOut = authenticationAction.getType();
						Action action = authenticationAction.getActionList().get(0);
						if ("WEB_VIEW".equals(loginInOut)) {
							String url = action.getUrl();
							if (url != null && action.getParameters() != null)
								url = url + "?" + action.getParameters();
							if (url != null && url.trim().length() > 0) {
								Intent webview = new Intent();
								webview.setClassName(this, ProjectUtil.getWebViewActivityClass());
								webview.putExtra("url",url);
								webview.putExtra("popup", "true");
								webview.putExtra("area", false);

								webview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(webview);
							}
						}
						else if ("INTERNAL".equals(loginInOut)) {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("from", "Login");
							params.put("message", getString(R.string.app_login_header_txt));
							i = ProjectUtil.getIntentForFilterString(this, "Authenticate",params);
							i.addCategory(authenticationAction.getTemplate());
							i.putExtras(getIntent());
							startActivity(i);
						}
						else if ("BROWSER".equals(loginInOut)) {
							//Not Supported Yet
						}
					}
				}
			}
		}
		// This is reached only when the app was not killed; on the killed path this method leaves
		// the activity open.
		finish();
	}
	}
}
