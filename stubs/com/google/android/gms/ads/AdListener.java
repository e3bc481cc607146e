/*
 * Stand-in for AdListener of the Google Mobile Ads SDK: the ad service is not rebuilt.
 */
package com.google.android.gms.ads;

/**
 * The SDK's listener has more callbacks than these two.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
