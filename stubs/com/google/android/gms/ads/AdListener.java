// Stand-in for the ad SDK's AdListener (the SDK is not served here): the callback that
// InterstitialAd calls once its ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
