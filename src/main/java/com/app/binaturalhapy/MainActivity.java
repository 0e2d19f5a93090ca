/*
 * Plays a looping main track and, independently, one of six looping ambient sounds, with animated
 * images and ad handling on the main screen. onCreate wires every image tap. The play and stop
 * images drive the static player MyMp through Release_mplayer. The six ambient images share the
 * static player Mp and the one-hot flags onOf_Sound1 to onOf_Sound6, and each ambient tap first
 * stops Mp through ReMP. Two delayed tasks show a loading dialog and then an interstitial ad, and
 * Back opens a dialog to rate, exit or stay.
 */
package com.app.binaturalhapy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.BadTokenException;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {

	/**
	 * Main-track player, static so the static Release_mplayer can reach it without an instance.
	 */
	public static MediaPlayer MyMp;
	public static Animation rotate;
	public static Animation rotateIdle;
	public static Animation headAnimation;

	ImageView btnPlay;
	ImageView btnStop;
	ImageView Wave;
	ImageView info;
	ImageView head;

	/**
	 * Static so the static displayInterstitial can reach it; it is assigned in onCreate, so
	 * displayInterstitial must not run before onCreate.
	 */
	private static InterstitialAd iAd;

	public static AudioManager audio;

	/**
	 * Click-sound pool, created only while null, so a recreated screen reuses the already loaded
	 * sample and its id.
	 */
	public static SoundPool soundPool;
	public static int soundIDclick;

	/**
	 * Delays in milliseconds from onCreate: the loading dialog appears at 12000, and at 18000 the
	 * ad shows and the dialog closes, so the dialog stays up 6000 ms.
	 */
	private static int SPLASH_TIME_OUT = 12000;
	private static int SPLASH_TIME_OUT2 = 18000;
	public Dialog dialogLoading;

	ImageView forest;
	ImageView jungle;
	ImageView sea;
	ImageView river;
	ImageView rain;
	ImageView fire;

	LinearLayout lay;

	/**
	 * At most one flag is 1, marking the ambient sound that is playing; otherwise all six are 0.
	 * Every tap branch below writes all six to keep this.
	 */
	public static int onOf_Sound1 = 0;
	public static int onOf_Sound2 = 0;
	public static int onOf_Sound3 = 0;
	public static int onOf_Sound4 = 0;
	public static int onOf_Sound5 = 0;
	public static int onOf_Sound6 = 0;

	/**
	 * Ambient player, separate from MyMp so the main track and an ambient sound can play together.
	 */
	public static MediaPlayer Mp;

	public int onOf = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		iAd = new InterstitialAd(this);
		iAd.setAdUnitId("YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		iAd.loadAd(adRequest);
		iAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
			}
		});
		
		// Runs on the main thread after the delay; show is guarded because the screen's window may
		// be gone if it closed during the wait.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				dialogLoading = new Dialog(MainActivity.this);
				dialogLoading.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				// Window features must be requested before setContentView, so this order is
				// required.
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setContentView(R.layout.loading);
				dialogLoading.setCancelable(false);
				try {
					dialogLoading.show();
				} catch (IllegalStateException | BadTokenException e) {

				}
			}
		}, SPLASH_TIME_OUT);
		
		// Both runnables run on the same looper in time order, so dialogLoading is already assigned
		// when this one runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					displayInterstitial();
					dialogLoading.cancel();
				} catch (IllegalStateException e) {

				}
			}

		}, SPLASH_TIME_OUT2);

		btnPlay = findViewById(R.id.imageViewPlay);
		btnStop = findViewById(R.id.imageViewStop);
		Wave = findViewById(R.id.imageViewWave);
		info = findViewById(R.id.imageViewInfo);
		head = findViewById(R.id.imageViewHead);

		forest = findViewById(R.id.imageViewForest);
		jungle = findViewById(R.id.imageViewJungle);
		sea = findViewById(R.id.imageViewSea);
		river = findViewById(R.id.imageViewRiver);
		rain = findViewById(R.id.imageViewRain);
		fire = findViewById(R.id.imageViewFire);

		// The players are static and outlive a recreated screen, so one still playing is kept.
		if (MyMp == null) {
			MyMp = new MediaPlayer();
		}
		MyMp.setLooping(true);

		if (Mp == null) {
			Mp = new MediaPlayer();
		}
		Mp.setLooping(true);

		// rotate spins the wave during playback and rotateIdle while stopped; clearAnimation
		// before each swap cancels the running one.
		rotate = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rotate_speed);
		rotateIdle = AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.rotate);
		headAnimation = AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.head);

		Wave.startAnimation(rotateIdle);
		head.startAnimation(headAnimation);

		forest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Click at 0.3 volume on both channels, priority 0, no repeat, normal rate;
				// soundPool is assigned at the end of onCreate, before any tap can arrive.
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				// Stops any ambient sound first, so tapping another image switches sounds. For
				// example, forest on gives flags 1,0,0,0,0,0; a sea tap stops forest and gives
				// 0,0,1,0,0,0; a second sea tap clears all six.
				ReMP();
				if (onOf_Sound1 == 0) {
					Mp = new MediaPlayer();
					Mp = MediaPlayer.create(MainActivity.this, R.raw.les);

					Mp.setVolume(0.9f, 0.9f);
					Mp.setLooping(true);
					Mp.start();

					onOf_Sound1 = 1;
					onOf_Sound2 = 0;
					onOf_Sound3 = 0;
					onOf_Sound4 = 0;
					onOf_Sound5 = 0;
					onOf_Sound6 = 0;

				} else if (onOf_Sound1 == 1) {
					// The stop itself was done by the ReMP call above, which may have set Mp to
					// null; the fresh player keeps Mp non-null for the next isPlaying call.
					Mp = new MediaPlayer();
					ReMP();

					onOf_Sound1 = 0;
					onOf_Sound2 = 0;
					onOf_Sound3 = 0;
					onOf_Sound4 = 0;
					onOf_Sound5 = 0;
					onOf_Sound6 = 0;

				}
			}
		});

		jungle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				ReMP();
				// Same toggle as forest, using flag 2.
				if (onOf_Sound2 == 0) {
					Mp = new MediaPlayer();
					Mp = MediaPlayer.create(MainActivity.this, R.raw.djungli);

					Mp.setVolume(0.9f, 0.9f);
					Mp.setLooping(true);
					Mp.start();

					onOf_Sound1 = 0;
					onOf_Sound2 = 1;
					onOf_Sound3 = 0;
					onOf_Sound4 = 0;
					onOf_Sound5 = 0;
					onOf_Sound6 = 0;

				} else if (onOf_Sound2 == 1) {
					Mp = new MediaPlayer();
					ReMP();

					onOf_Sound1 = 0;
					onOf_Sound2 = 0;
					onOf_Sound3 = 0;
					onOf_Sound4 = 0;
					onOf_Sound5 = 0;
					onOf_Sound6 = 0;

				}
			}
		});

		sea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				ReMP();
				// Same toggle as forest, using flag 3.
				if (onOf_Sound3 == 0) {
					Mp = new MediaPlayer();
					Mp = MediaPlayer.create(MainActivity.this, R.raw.more);

					Mp.setVolume(0.9f, 0.9f);
					Mp.setLooping(true);
					Mp.start();

					onOf_Sound1 = 0;
					onOf_Sound2 = 0;
					onOf_Sound3 = 1;
					onOf_Sound4 = 0;
					onOf_Sound5 = 0;
					onOf_Sound6 = 0;

				} else if (onOf_Sound3 == 1) {
					Mp = new MediaPlayer();
					ReMP();

					onOf_Sound1 = 0;
					onOf_Sound2 = 0;
					onOf_Sound3 = 0;
					onOf_Sound4 = 0;
					onOf_Sound5 = 0;
					onOf_Sound6 = 0;

				}
			}
		});

		river.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				ReMP();
				// Same toggle as forest, using flag 4.
				if (onOf_Sound4 == 0) {
					Mp = new MediaPlayer();
					Mp = MediaPlayer.create(MainActivity.this, R.raw.reka);

					Mp.setVolume(0.9f, 0.9f);
					Mp.setLooping(true);
					Mp.start();

					onOf_Sound1 = 0;
					onOf_Sound2 = 0;
					onOf_Sound3 = 0;
					onOf_Sound4 = 1;
					onOf_Sound5 = 0;
					onOf_Sound6 = 0;

				} else if (onOf_Sound4 == 1) {
					Mp = new MediaPlayer();
					ReMP();
					onOf_Sound1 = 0;
					onOf_Sound2 = 0;
					onOf_Sound3 = 0;
					onOf_Sound4 = 0;
					onOf_Sound5 = 0;
					onOf_Sound6 = 0;

				}
			}
		});

		rain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				ReMP();
				// Same toggle as forest, using flag 5.
				if (onOf_Sound5 == 0) {
					Mp = new MediaPlayer();
					Mp = MediaPlayer.create(MainActivity.this, R.raw.dojd);

					Mp.setVolume(0.9f, 0.9f);
					Mp.setLooping(true);
					Mp.start();

					onOf_Sound1 = 0;
					onOf_Sound2 = 0;
					onOf_Sound3 = 0;
					onOf_Sound4 = 0;
					onOf_Sound5 = 1;
					onOf_Sound6 = 0;

				} else if (onOf_Sound5 == 1) {
					Mp = new MediaPlayer();
					ReMP();
					onOf_Sound1 = 0;
					onOf_Sound2 = 0;
					onOf_Sound3 = 0;
					onOf_Sound4 = 0;
					onOf_Sound5 = 0;
					onOf_Sound6 = 0;

				}
			}
		});

		fire.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				ReMP();
				// Same toggle as forest, using flag 6.
				if (onOf_Sound6 == 0) {
					Mp = new MediaPlayer();
					Mp = MediaPlayer.create(MainActivity.this, R.raw.ogon);

					Mp.setVolume(0.9f, 0.9f);
					Mp.setLooping(true);
					Mp.start();

					onOf_Sound1 = 0;
					onOf_Sound2 = 0;
					onOf_Sound3 = 0;
					onOf_Sound4 = 0;
					onOf_Sound5 = 0;
					onOf_Sound6 = 1;

				} else if (onOf_Sound6 == 1) {
					Mp = new MediaPlayer();
					ReMP();
					onOf_Sound1 = 0;
					onOf_Sound2 = 0;
					onOf_Sound3 = 0;
					onOf_Sound4 = 0;
					onOf_Sound5 = 0;
					onOf_Sound6 = 0;

				}
			}
		});

		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				Wave.clearAnimation();
				Wave.startAnimation(rotate);
				// Hidden while the track plays so it can't be started again; the stop handler
				// shows it again.
				btnPlay.setVisibility(View.INVISIBLE);

				// Stops the previous main track before a new player replaces it; Mp is left
				// untouched, so an ambient sound keeps playing.
				Release_mplayer();

				MyMp = new MediaPlayer();

				MyMp = MediaPlayer.create(MainActivity.this, R.raw.happyness);

				MyMp.setVolume(0.9f, 0.9f);
				MyMp.setLooping(true);
				MyMp.start();

			}
		});

		btnStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				btnPlay.setVisibility(View.VISIBLE);
				Release_mplayer();
				// Release_mplayer may have set MyMp to null; a fresh player keeps the next
				// Release_mplayer call from dereferencing null.
				MyMp = new MediaPlayer();
				Wave.clearAnimation();
				Wave.startAnimation(rotateIdle);
				displayInterstitial();
			}
		});

		// Built once and reused by every info tap.
		final Dialog dialogInfo = new Dialog(this);
		dialogInfo.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogInfo.setContentView(R.layout.info_dialog);

		info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				dialogInfo.show();
			}
		});

		if (soundPool == null) {
			// One stream at a time on the music stream; load returns the id that every click
			// plays.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundIDclick = soundPool.load(this, R.raw.bl, 1);
		}

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	}

	/**
	 * Stops, resets and releases MyMp only while it is playing, then sets it to null; a state
	 * error from the player is swallowed.
	 */
	public static void Release_mplayer() {
		try {
			if (MyMp.isPlaying()) {
				MyMp.stop();
				MyMp.reset();
				MyMp.release();
				MyMp = null;
			}
		} catch (IllegalStateException e) {

		}
	}

	public void onFinish() {
		finish();
	}

	/**
	 * Shows the ad only once loading has finished; otherwise the call does nothing.
	 */
	public static void displayInterstitial() {
		if (iAd.isLoaded()) {
			iAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		// A new dialog on each back press; it is not cancelable, so only its three buttons close
		// it.
		final Dialog dialogE = new Dialog(this);
		dialogE.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialogE.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogE.setContentView(R.layout.rate_dialog);
		dialogE.setCancelable(false);

		Button btRate = dialogE.findViewById(R.id.buttonRate);
		Button btExit = dialogE.findViewById(R.id.buttonExit);
		Button btCancel = dialogE.findViewById(R.id.buttonCancek);

		// Multiplying by yellow tints each button background.
		btRate.getBackground().setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		btExit.getBackground().setColorFilter(Color.YELLOW, Mode.MULTIPLY);
		btCancel.getBackground().setColorFilter(Color.YELLOW, Mode.MULTIPLY);

		btRate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				try {
					// Opens the store app's page, falling back to the web page when no app handles
					// market links.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.app.binaturalhapy")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=com.app.binaturalhapy")));
				}

			}
		});

		btExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				// Stops both static players before finishing, so sound does not carry on after the
				// screen closes.
				Release_mplayer();
				ReMP();
				dialogE.cancel();
				MainActivity.this.finish();
			}
		});

		btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundPool.play(soundIDclick, 0.3f, 0.3f, 0, 0, 1f);
				dialogE.cancel();
			}
		});

		dialogE.show();
	}

	/**
	 * Same as Release_mplayer, but for the ambient player Mp.
	 */
	public static void ReMP() {
		try {
			if (Mp.isPlaying()) {
				Mp.stop();
				Mp.reset();
				Mp.release();
				Mp = null;
			}
		} catch (IllegalStateException e) {

		}
	}
}
