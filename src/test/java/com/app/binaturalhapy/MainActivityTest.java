/*
 * Robolectric tests for MainActivity that launch it through the app's launcher intent and then
 * drive it with clicks, back presses and main-looper time. Each test starts from a fresh state
 * because the setup method clears the activity's static sound flags, players and sound pool before
 * building the activity. Results are read from the shadows: MediaPlayer states, the animations on
 * views, shown dialogs, started intents, and the log lines that the InterstitialAd stub writes
 * when an ad is shown.
 */
package com.app.binaturalhapy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * Under this runner, MediaPlayer, SoundPool, dialogs and the main looper are Robolectric shadows,
 * so the tests can inspect them and advance their time.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private Intent launch;
	/**
	 * Uptime taken just before setup(); idleUntil measures every delay from this point, so the
	 * delays count from launch.
	 */
	private long start;
	/**
	 * Kept so a test can recreate the activity and then keep using the new instance.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * The static state must be cleared before setup(), because setup() runs the launch lifecycle
	 * and would otherwise start with whatever an earlier test left behind.
	 */
	@Before
	public void startFromLauncher() {
		// Host set-up: Robolectric's MediaPlayer needs media info to prepare a raw track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The flags are static and outlive each test's activity.
		MainActivity.onOf_Sound1 = MainActivity.onOf_Sound2 = MainActivity.onOf_Sound3 = 0;
		MainActivity.onOf_Sound4 = MainActivity.onOf_Sound5 = MainActivity.onOf_Sound6 = 0;
		// The players and click sounds are static too; each test starts as a fresh process would.
		MainActivity.MyMp = MainActivity.Mp = null;
		MainActivity.soundPool = null;
		app = RuntimeEnvironment.getApplication();
		launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start = SystemClock.uptimeMillis();
		// setup() carries the activity through create, start and resume, so views, animations and
		// the delayed tasks it schedules are all in place when a test begins.
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Turns an offset from launch into the time still left to idle. For example, if start is 100
	 * and the clock reads 100, idleUntil(11900) idles 11900 ms; a following idleUntil(12100) then
	 * idles only 200 ms.
	 */
	private void idleUntil(long millisAfterStart) {
		shadowOf(Looper.getMainLooper())
				.idleFor(Duration.ofMillis(start + millisAfterStart - SystemClock.uptimeMillis()));
	}

	private static void assertAdShown() {
		// The InterstitialAd stub logs under this tag only in show(), so any entry means an ad was
		// shown during the test.
		assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
	}

	@Test
	public void launcherOpensMainScreenWithWaveAndHeadMoving() {
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		for (View view : new View[] { activity.btnPlay, activity.btnStop, activity.info,
				activity.forest, activity.jungle, activity.sea, activity.river, activity.rain,
				activity.fire }) {
			assertNotNull(view);
		}
		// assertSame requires the very static animation objects to be set on the views, not copies
		// of them.
		assertSame(MainActivity.rotateIdle, activity.Wave.getAnimation());
		assertSame(MainActivity.headAnimation, activity.head.getAnimation());
	}

	@Test
	public void playLoopsMainTrackAndSpinsWaveFaster() {
		click(R.id.imageViewPlay);

		assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.bl));
		assertSame(MainActivity.rotate, activity.Wave.getAnimation());
		assertEquals(View.INVISIBLE, activity.btnPlay.getVisibility());
		assertTrue(MainActivity.MyMp.isPlaying());
		assertTrue(MainActivity.MyMp.isLooping());
	}

	@Test
	public void stopReleasesMainTrackAndShowsAd() {
		// A Stop tap with nothing playing must not close the screen, and it leaves MyMp non-null.
		click(R.id.imageViewStop);
		assertNotNull(MainActivity.MyMp);
		assertFalse(activity.isFinishing());

		click(R.id.imageViewPlay);
		// The reference is kept because Stop leaves a different, idle player in MyMp, while the
		// one that played must reach END, which means it was released.
		MediaPlayer track = MainActivity.MyMp;
		click(R.id.imageViewStop);

		assertEquals(View.VISIBLE, activity.btnPlay.getVisibility());
		assertEquals(State.END, shadowOf(track).getState());
		assertFalse(MainActivity.MyMp.isPlaying());
		assertSame(MainActivity.rotateIdle, activity.Wave.getAnimation());
		assertAdShown();
	}

	@Test
	public void recreatedScreenStillStopsTheTracksStartedBefore() {
		click(R.id.imageViewPlay);
		click(R.id.imageViewForest);
		MediaPlayer main = MainActivity.MyMp;
		MediaPlayer ambient = MainActivity.Mp;

		// MyMp and Mp are static, so they survive recreation, and the new activity's Stop and
		// Forest taps must still reach the players that the old instance started.
		activity = controller.recreate().get();
		assertTrue(main.isPlaying());
		click(R.id.imageViewStop);
		click(R.id.imageViewForest);

		assertEquals(State.END, shadowOf(main).getState());
		assertEquals(State.END, shadowOf(ambient).getState());
		assertEquals(0, MainActivity.onOf_Sound1);
	}

	/**
	 * Order matches the ids array below, Forest through Fire.
	 */
	private static int[] flags() {
		return new int[] { MainActivity.onOf_Sound1, MainActivity.onOf_Sound2,
				MainActivity.onOf_Sound3, MainActivity.onOf_Sound4, MainActivity.onOf_Sound5,
				MainActivity.onOf_Sound6 };
	}

	@Test
	public void eachAmbientSoundReplacesTheLastAndStopsOnSecondTap() {
		int[] ids = { R.id.imageViewForest, R.id.imageViewJungle, R.id.imageViewSea,
				R.id.imageViewRiver, R.id.imageViewRain, R.id.imageViewFire };
		MediaPlayer previous = null;
		for (int i = 0; i < ids.length; i++) {
			click(ids[i]);
			// Exactly one flag is set per step; for example, at i = 2 (Sea) the expected flags are
			// {0,0,1,0,0,0}, so choosing a sound clears the flag of the one before it.
			int[] expected = new int[6];
			expected[i] = 1;
			assertArrayEquals(expected, flags());
			assertTrue(MainActivity.Mp.isPlaying());
			assertTrue(MainActivity.Mp.isLooping());
			if (previous != null) {
				assertEquals(State.END, shadowOf(previous).getState());
			}
			previous = MainActivity.Mp;
		}

		// Fire is the sound selected last, so this second tap clears every flag and releases its
		// player, leaving Mp stopped but not null.
		click(R.id.imageViewFire);
		assertArrayEquals(new int[6], flags());
		assertEquals(State.END, shadowOf(previous).getState());
		assertFalse(MainActivity.Mp.isPlaying());
	}

	@Test
	public void loadingDialogShowsFrom12sTo18sThenAd() {
		// The 100 ms margins on either side of 12 s and after 18 s keep the checks away from the
		// exact moments the dialog is scheduled to appear and close.
		idleUntil(11900);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		idleUntil(12100);
		Dialog loading = activity.dialogLoading;
		assertTrue(loading.isShowing());

		idleUntil(18100);
		assertFalse(loading.isShowing());
		assertAdShown();
	}

	@Test
	public void infoShowsInfoDialog() {
		// Confirms that no dialog exists at launch, so the latest dialog after the tap must come
		// from Info.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		click(R.id.imageViewInfo);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backOffersRateWithWebFallbackAndCancel() {
		activity.onBackPressed();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());

		// Robolectric does not check activities by default, so the first tap simply records the
		// market URI.
		rate.findViewById(R.id.buttonRate).performClick();
		assertEquals("market://details?id=com.app.binaturalhapy",
				shadowOf(activity).getNextStartedActivity().getDataString());

		String page = "http://play.google.com/store/apps/details?id=com.app.binaturalhapy";
		// With checking on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, and only the web page is registered; the second tap therefore
		// takes the web fallback.
		shadowOf(app).checkActivities(true);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
		rate.findViewById(R.id.buttonRate).performClick();
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());

		// Cancel only dismisses the dialog, while Exit, tested below, also finishes the activity.
		rate.findViewById(R.id.buttonCancek).performClick();
		assertFalse(rate.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitStopsBothTracksAndFinishes() {
		click(R.id.imageViewPlay);
		click(R.id.imageViewForest);
		MediaPlayer main = MainActivity.MyMp;
		MediaPlayer ambient = MainActivity.Mp;

		// Exit must release both the main track and the ambient track before the activity
		// finishes.
		activity.onBackPressed();
		Dialog rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.buttonExit).performClick();

		assertEquals(State.END, shadowOf(main).getState());
		assertEquals(State.END, shadowOf(ambient).getState());
		assertFalse(rate.isShowing());
		assertTrue(activity.isFinishing());
	}

}
