// Stand-in for the privino ad SDK, which can't be had here: only the members this app calls.
package com.privino;

import android.util.Log;

public class AdLog {
	private static final String TAG = "AdLog";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
