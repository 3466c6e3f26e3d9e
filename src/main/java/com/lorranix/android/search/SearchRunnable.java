/*
 * go() shows the optional progress dialog on the calling thread, then starts a new thread that
 * runs run(). run() calls doSearch there and posts a task to a main-looper Handler; that task
 * dismisses the dialog and calls doneLoading. Subclasses override the two hooks, and fields they
 * write in doSearch are read in doneLoading after the post.
 */
package com.lorranix.android.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.lorranix.android.lib.R;

/**
 * Runs doSearch() on a background thread, then doneLoading() on the UI thread. Type 1 shows a
 * progress dialog with the splash text while the work runs; type 2 shows nothing.
 */
public class SearchRunnable implements Runnable {

	private final Activity _activity;
	private final int _type;
	private String _splashText;
	private final boolean _cancelable;
	private ProgressDialog _progress;
	/**
	 * Bound to the main looper, so the post reaches the UI thread whichever thread built this
	 * object.
	 */
	private final Handler _handler = new Handler(Looper.getMainLooper());

	public SearchRunnable(Activity activity) {
		this(activity, 1);
	}

	public SearchRunnable(Activity activity, int type) {
		// Reads the default splash text from the activity's resources.
		this(activity, type, activity.getString(R.string.splash_text));
	}

	public SearchRunnable(Activity activity, int type, String splashText) {
		this(activity, type, splashText, true);
	}

	public SearchRunnable(Activity activity, int type, String splashText, boolean cancelable) {
		_activity = activity;
		_type = type;
		_splashText = splashText;
		_cancelable = cancelable;
	}

	public void setSplashText(String splashText) {
		_splashText = splashText;
	}

	/**
	 * Starts the work. Call it on the UI thread: the progress dialog of type 1 is shown here.
	 */
	public void go() {
		if (_type == 1) {
			_progress = new ProgressDialog(_activity);
			_progress.setMessage(_splashText);
			_progress.setIndeterminate(true);
			// With the default true, cancelling only closes the dialog: the thread keeps running
			// and doneLoading still runs.
			_progress.setCancelable(_cancelable);
			_progress.show();
		}
		// Every go() starts a new thread, so calling it twice runs doSearch twice and replaces
		// _progress.
		new Thread(this, "SearchRunnable").start();
	}

	/**
	 * The background part: doSearch(), then doneLoading() posted to the UI thread.
	 */
	public void run() {
		// An exception thrown by doSearch ends the thread before the post, so the dialog stays up
		// and doneLoading never runs.
		doSearch();
		_handler.post(new Runnable() {
			public void run() {
				// The dialog may already be gone if the user cancelled it, hence the check.
				if (_progress != null && _progress.isShowing()) {
					_progress.dismiss();
				}
				doneLoading();
			}
		});
	}

	/** Runs on a background thread. */
	protected void doSearch() {
	}

	/** Runs on the UI thread once doSearch() has returned. */
	protected void doneLoading() {
	}
}
