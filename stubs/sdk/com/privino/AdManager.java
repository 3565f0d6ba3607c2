// Stand-in for the privino ad SDK, which can't be had here: only the members this app calls.
package com.privino;

import android.content.Context;

public class AdManager {
	public static final String logPrefix = "privino";

	/** The SDK's start: no ad network is reached; the ad picture cache is checked. */
	public static void initAd(Context context, String account, String appName, int backgroundColor,
			int alpha, int textColor, String version) {
		AwCacheManager.clearExpiredPicCache();
	}
}
