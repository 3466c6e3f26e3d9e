/*
 * Builds a dialog that can't be cancelled as soon as the screen is created. The only way out is
 * Close, which either goes to the "next" filter through ProjectUtil or finishes this screen.
 */
package com.lorranix.android.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lorranix.android.AppActivity;
import com.lorranix.android.lib.R;
import com.lorranix.android.util.ProjectUtil;

/**
 * Error screen: shows the "message" extra in a dialog. Closing it opens the filter named by the
 * optional "next" extra, or else just closes this screen.
 */
public class ErrorAction extends AppActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String message = getIntent().getStringExtra("message");
		final String next = getIntent().getStringExtra("next");

		// With setCancelable(false), neither Back nor a touch outside dismisses the dialog, so the
		// Close handler always runs.
		AlertDialog.Builder winAlert = new AlertDialog.Builder(this).setCancelable(false);
		winAlert.setIcon(R.drawable.icon);
		winAlert.setTitle("Error");
		// A missing "message" extra shows a dialog with no text.
		winAlert.setMessage(message);
		winAlert.setNeutralButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (next != null) {
					ProjectUtil.sendIntentWithFilters(ErrorAction.this, next, null, true);
				} else {
					finish();
				}
			}
		});
		winAlert.show();
	}
}
