// Stand-in for the privino ad SDK, which can't be had here: only the members this app calls.
package com.privino;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdImageCache {
	/** The format AwCacheManager.clearExpiredPicCache parses. */
	public static String getCurrentTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Creates aiwancache/pic on external storage, with its parents. */
	public static void ensurePicDir() {
		new File(Environment.getExternalStorageDirectory(), "aiwancache/pic").mkdirs();
	}
}
