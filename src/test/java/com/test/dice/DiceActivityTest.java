/*
 * Robolectric tests of DiceActivity covering the launch screen, rolls by button and by shake, the
 * saved switches, the roll sound, the dialogs, stopping, the ad listener and the ad picture cache.
 * Each test starts the activity through launch(), which joins the start-up roll thread. It then
 * moves the paused main looper on with idle(), so that posted UI steps run before the assertions.
 * Rolls run on the thread in loadimg, so waitForRoll must come before reading the face.
 */
package com.test.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DiceActivityTest {
	/**
	 * Milliseconds in a day, 86,400,000, used to age the cache stamp.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/**
	 * Index i of FACE_STRINGS and FACE_PICTURES is the same face, so both arrays must keep the
	 * order of the face numbers the activity picks with randX % 6.
	 */
	private static final int[] FACE_STRINGS = {R.string.maicai, R.string.zuofan, R.string.cadi,
			R.string.daizhe, R.string.xiyi, R.string.xiwan};
	private static final int[] FACE_PICTURES = {R.drawable.maicai, R.drawable.zuofan, R.drawable.cadi,
			R.drawable.daizhe, R.drawable.xiyi, R.drawable.xiwan};

	/**
	 * Runs before each test so the activity's accelerometer lookup finds a sensor and shake() has
	 * one to send events for.
	 */
	@Before
	public void phoneHasAnAccelerometer() {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void launchShowsMain1AndLandsOnZuofan() throws Exception {
		DiceActivity activity = launch();
		// One second of looper time after launch shows face 1 with the loading view still up; a
		// second more hides it.
		idle(1000);
		assertNotNull(activity.findViewById(R.id.adView));
		assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
		assertShows(activity, 1);
		idle(1000);
		assertEquals(View.GONE, activity.loadingView.getVisibility());
	}

	@Test
	public void rollLandsOnRandXMod6AndOnlyOneRunsAtATime() throws Exception {
		DiceActivity activity = launch();
		// Lets the loading time pass, since rolls asked for earlier are ignored, as the shake test
		// shows.
		idle(2000);
		button(activity, 2).performClick();
		Thread roll = activity.loadimg;
		// The click has just started the roll, so randX read now fixes its face; for example,
		// randX 13 gives index 1.
		int face = activity.randX % 6;
		// A roll asked for while one runs must not start a new thread.
		activity.rollDice(null);
		assertSame(roll, activity.loadimg);
		waitForRoll(activity);
		// The roll thread has ended, but the face is shown by a main-looper post that needs this
		// idle to run.
		idle(200);
		assertShows(activity, face);
		activity.rollDice(null);
		assertNotNull(activity.loadimg);
		assertNotSame(roll, activity.loadimg);
		// Joins the second roll so its thread does not outlive the test.
		waitForRoll(activity);
	}

	@Test
	public void shakeRollsOnlyAboveFifteenWithTheSwitchOnAfterLoading() throws Exception {
		DiceActivity activity = launch();
		// No idle has run yet, so even 16 is ignored while loading.
		shake(activity, 16);
		assertNull(activity.loadimg);
		idle(2000);
		// Exactly 15 does not roll, so the limit is strictly above 15.
		shake(activity, 15);
		assertNull(activity.loadimg);
		// The shake switch starts on; this click turns it off, and the click after the next shake
		// turns it back on.
		activity.imgViewgsensor.performClick();
		shake(activity, 16);
		assertNull(activity.loadimg);
		activity.imgViewgsensor.performClick();
		shake(activity, 16);
		assertNotNull(activity.loadimg);
		waitForRoll(activity);
	}

	@Test
	public void switchesFlipAndAreSavedForTheNextLaunch() throws Exception {
		DiceActivity activity = launch();
		activity.imgViewgsensor.performClick();
		activity.imgVoice.performClick();
		// Both switches were turned off, and the new activity reads them back from the "user_info"
		// preferences.
		DiceActivity next = launch();
		assertFalse(next.gSensorflag);
		assertFalse(next.Voiceflag);
		// The pictures ending in 1 mark the off state; those without it mark the on state.
		assertBackground(R.drawable.mdbtn_minus_btn1, next.imgViewgsensor);
		assertBackground(R.drawable.mdbtn_plus_btn1, next.imgVoice);
		next.imgViewgsensor.performClick();
		next.imgVoice.performClick();
		assertTrue(next.gSensorflag);
		assertTrue(next.Voiceflag);
		assertBackground(R.drawable.mdbtn_minus_btn, next.imgViewgsensor);
		assertBackground(R.drawable.mdbtn_plus_btn, next.imgVoice);
		assertTrue(next.getSharedPreferences("user_info", 0).getBoolean("gsensorkaiguan", false));
		assertTrue(next.getSharedPreferences("user_info", 0).getBoolean("voicekaiguan", false));
	}

	@Test
	public void rollSoundPlaysOnlyWhileSoundIsOn() throws Exception {
		DiceActivity activity = launch();
		ShadowSoundPool soundPool = shadowOf(activity.soundPool);
		// Drops the sound played by launch's start-up roll, so only this roll is checked.
		soundPool.clearPlayed();
		activity.rollDice(null);
		waitForRoll(activity);
		assertTrue(soundPool.wasResourcePlayed(R.raw.mdhd_diceroll));
		soundPool.clearPlayed();
		activity.imgVoice.performClick();
		activity.rollDice(null);
		waitForRoll(activity);
		assertFalse(soundPool.wasResourcePlayed(R.raw.mdhd_diceroll));
	}

	@Test
	public void helpAndFeedbackShowTheirDialogs() throws Exception {
		DiceActivity activity = launch();
		// assertDialog reads the latest dialog, so each check must follow its own click.
		button(activity, 3).performClick();
		assertDialog(activity, R.string.helptitle, R.string.helpmsg);
		button(activity, 4).performClick();
		assertDialog(activity, R.string.fanguititle, R.string.fanguitishi);
	}

	@Test
	public void stopEndsTheRollUnregistersTheSensorAndKillsTheProcess() throws Exception {
		// Uses its own controller instead of launch() so it can pause and stop the activity.
		ActivityController<DiceActivity> controller = Robolectric.buildActivity(DiceActivity.class).setup();
		DiceActivity activity = controller.get();
		waitForRoll(activity);
		idle(2000);
		activity.rollDice(null);
		Thread roll = activity.loadimg;
		controller.pause().stop();
		// join returns only once the roll thread ends, so this waits on stop having ended it.
		roll.join();
		// ZERO means nothing is left scheduled on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		assertTrue(activity.bitmapList.get(0).isRecycled());
		assertFalse(shadowOf(activity.mSensorManager).hasListener(activity.mSensorListener));
		// ShadowProcess records the kill instead of ending the test process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void adViewTellsTheActivityThatNoAdCame() throws Exception {
		// The AdView stub calls onFailedToReceiveAd when attached, and the activity logs that call
		// under tag "DiceActivity".
		launch();
		assertTrue(ShadowLog.getLogsForTag("DiceActivity").stream()
				.anyMatch(log -> log.msg.equals("bob onFailedToReceiveAd")));
	}

	@Test
	public void launchClearsTheAdPictureCacheOnlyOnceItsStampIsSixDaysOld() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(), "aiwancache");
		File stamp = new File(cache, "awCacheTime");
		File picture = new File(cache, "pic/sub/ad.png");
		// The first launch writes the current time into the stamp.
		launch();
		assertStampIsNow(stamp);
		keepPicture(picture);
		// A stamp exactly 6 days old (518,400,000 ms) makes the next launch delete the pictures
		// and rewrite the stamp.
		writeStamp(stamp, 6 * DAY);
		launch();
		assertFalse(picture.getParentFile().exists());
		assertStampIsNow(stamp);
		keepPicture(picture);
		// An age of 514,800,000 ms, one hour short of 6 days, is too young, so the picture stays.
		writeStamp(stamp, 6 * DAY - 60 * 60 * 1000L);
		launch();
		assertTrue(picture.exists());
	}

	private static DiceActivity launch() throws InterruptedException {
		// setup() takes the activity through create, start, resume and visible before the start-up
		// roll is joined.
		DiceActivity activity = Robolectric.buildActivity(DiceActivity.class).setup().get();
		waitForRoll(activity);
		return activity;
	}

	/** The start-up tumble and each roll run on Load_Img, a plain thread. */
	private static void waitForRoll(DiceActivity activity) throws InterruptedException {
		// loadimg is null when no roll has started, in which case there is nothing to wait for.
		Thread roll = activity.loadimg;
		if (roll != null) {
			roll.join();
		}
	}

	private static void idle(long millis) {
		// Moves the paused main looper clock forward and runs each task that falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The buttons without an id, by their place in the row: roll 2, help 3, feedback 4. */
	private static Button button(DiceActivity activity, int index) {
		// These buttons have no id, so any reorder of imgVoice's row changes which button each
		// index returns.
		return (Button) ((ViewGroup) activity.imgVoice.getParent()).getChildAt(index);
	}

	private static void shake(DiceActivity activity, float z) {
		// Only z is set, with x and y at zero; the event goes to every listener registered on the
		// shadow sensor manager.
		shadowOf(activity.mSensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(activity.mSensor).setValues(new float[] {0, 0, z}).build());
	}

	private static void assertShows(DiceActivity activity, int face) {
		assertEquals(activity.getString(FACE_STRINGS[face]), activity.tv.getText().toString());
		// getCreatedFromResId is the resource the drawable was loaded from.
		assertEquals(FACE_PICTURES[face], shadowOf(activity.biaoqingView.getDrawable()).getCreatedFromResId());
	}

	private static void assertBackground(int drawable, View view) {
		assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
	}

	private static void assertDialog(DiceActivity activity, int title, int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
	}

	private static void assertStampIsNow(File stamp) throws Exception {
		// The stamp is text in "yyyy-MM-dd HH:mm:ss" in the local time zone, so it is precise to
		// the second.
		Date written = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new String(
				Files.readAllBytes(stamp.toPath())));
		// Allows a minute of drift between writing and checking.
		assertTrue(Math.abs(System.currentTimeMillis() - written.getTime()) < 60 * 1000L);
	}

	private static void writeStamp(File stamp, long age) throws Exception {
		FileOutputStream out = new FileOutputStream(stamp);
		out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - age)).getBytes());
		out.close();
	}

	private static void keepPicture(File picture) throws Exception {
		// Creates pic/sub and an empty picture, so deletion of the nested folder can be seen.
		picture.getParentFile().mkdirs();
		new FileOutputStream(picture).close();
	}
}
