package com.lorranix.android;

import android.app.Activity;

/**
 * Base activity of every screen of the app. The screens need nothing from it beyond Activity
 * itself; it is the one place to add what all of them share.
 */
public class AppActivity extends Activity {
}
