/*
 * Stand-in for InterstitialAd of the Google Mobile Ads SDK: the ad service is not rebuilt. A load
 * reports onAdLoaded later, through the main looper, as a real load comes back; show logs the
 * interstitial's unit id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

	private String mAdUnitId;
	private AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	/**
	 * Unlike the SDK, which can report onAdFailedToLoad, this stub always reports a successful
	 * load.
	 */
	public void loadAd(AdRequest adRequest) {
		Log.i("Ads", "Interstitial " + mAdUnitId + " loading");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null) {
					mAdListener.onAdLoaded();
				}
			}
		});
	}

	public void show() {
		Log.i("Ads", "Interstitial " + mAdUnitId + " shown");
	}
}
