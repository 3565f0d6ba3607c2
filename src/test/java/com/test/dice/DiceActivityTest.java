package com.test.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DiceActivityTest {
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void launchShowsMain1AndHidesTheLoadingPictureAfterTwoSeconds() throws Exception {
		DiceActivity activity = launch();
		idle(1000);
		assertNotNull(activity.findViewById(R.id.adView));
		assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
		idle(1000);
		assertEquals(View.GONE, activity.loadingView.getVisibility());
	}

	@Test
	public void adViewTellsTheActivityThatNoAdCame() throws Exception {
		launch();
		assertTrue(ShadowLog.getLogsForTag("DiceActivity").stream()
				.anyMatch(log -> log.msg.equals("bob onFailedToReceiveAd")));
	}

	@Test
	public void launchClearsTheAdPictureCacheOnlyOnceItsStampIsSixDaysOld() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(), "aiwancache");
		File stamp = new File(cache, "awCacheTime");
		File picture = new File(cache, "pic/sub/ad.png");
		launch();
		assertStampIsNow(stamp);
		keepPicture(picture);
		writeStamp(stamp, 6 * DAY);
		launch();
		assertFalse(picture.getParentFile().exists());
		assertStampIsNow(stamp);
		keepPicture(picture);
		writeStamp(stamp, 6 * DAY - 60 * 60 * 1000L);
		launch();
		assertTrue(picture.exists());
	}

	private static DiceActivity launch() throws InterruptedException {
		DiceActivity activity = Robolectric.buildActivity(DiceActivity.class).setup().get();
		waitForRoll(activity);
		return activity;
	}

	/** The start-up tumble and each roll run on Load_Img, a plain thread. */
	private static void waitForRoll(DiceActivity activity) throws InterruptedException {
		Thread roll = activity.loadimg;
		if (roll != null) {
			roll.join();
		}
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void assertStampIsNow(File stamp) throws Exception {
		Date written = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new String(
				Files.readAllBytes(stamp.toPath())));
		assertTrue(Math.abs(System.currentTimeMillis() - written.getTime()) < 60 * 1000L);
	}

	private static void writeStamp(File stamp, long age) throws Exception {
		FileOutputStream out = new FileOutputStream(stamp);
		out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - age)).getBytes());
		out.close();
	}

	private static void keepPicture(File picture) throws Exception {
		picture.getParentFile().mkdirs();
		new FileOutputStream(picture).close();
	}
}
