/*
 * Keeps a launch counter and a done flag in preferences through ProjectUtil. isRatingAvailable
 * raises the counter once per process, guarded by a static flag, and reports the prompt as due
 * once the counter reaches LAUNCHES_BEFORE_RATING and done is unset. handleRatingProcess shows the
 * dialog; its buttons either set done for good or reset the counter to zero.
 */
package com.lorranix.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorranix.android.lib.R;

/**
 * The "rate this app" prompt. It is due once the app has been started LAUNCHES_BEFORE_RATING times
 * (one count per process) and the user has neither rated nor declined. Later starts the count again.
 */
public class RatingAppUtil {

	static final String PREF_LAUNCH_COUNT = "rating_launch_count";
	static final String PREF_DONE = "rating_done";
	static final int LAUNCHES_BEFORE_RATING = 5;

	/**
	 * Static, so activities recreated in the same process never count again; a new process starts
	 * at false.
	 */
	private static boolean launchCounted = false;

	private final Activity activity;

	public RatingAppUtil(Activity activity) {
		this.activity = activity;
	}

	/** Counts this launch (once per process), then says whether the prompt is due. */
	public static boolean isRatingAvailable(Activity activity) {
		int launches = ProjectUtil.readPrefIntParam(activity, PREF_LAUNCH_COUNT);
		// For example, with 4 stored, the first call stores 5, compares 5 and reports the prompt
		// as due. A second call in the same process reads 5 again without adding to it.
		if (!launchCounted) {
			launchCounted = true;
			launches++;
			ProjectUtil.updatePrefIntParam(activity, PREF_LAUNCH_COUNT, launches);
		}
		return !ProjectUtil.readPrefBoolParam(activity, PREF_DONE) && launches >= LAUNCHES_BEFORE_RATING;
	}

	/** Shows the prompt: Rate now opens the store page, Later asks again after more launches, No thanks never asks again. */
	public void handleRatingProcess() {
		String appName = activity.getString(R.string.app_name);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
		builder.setTitle("Rate " + appName);
		builder.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");
		builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The done flag is set before the store page opens, so the prompt is not offered
				// again.
				ProjectUtil.updatePrefBoolParam(activity, PREF_DONE, true);
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		});
		builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Resetting to 0 means five more counted launches are needed before the prompt is
				// due again.
				ProjectUtil.updatePrefIntParam(activity, PREF_LAUNCH_COUNT, 0);
			}
		});
		builder.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ProjectUtil.updatePrefBoolParam(activity, PREF_DONE, true);
			}
		});
		builder.create().show();
	}
}
