// Stand-in for Google Mobile Ads' interstitial (see MobileAds): shown once per load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private String mAdUnitId;
	private AdListener mAdListener = new AdListener() {
	};
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "loadAd " + mAdUnitId);
		AdRequest.answer(mAdUnitId, new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				mAdListener.onAdLoaded();
			}
		}, new Runnable() {
			@Override
			public void run() {
				mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/**
	 * Unlike the real interstitial, nothing displays: opened and closed fire together, not when
	 * the user dismisses it.
	 */
	public void show() {
		if (!mLoaded) {
			Log.i("InterstitialAd", "show: not loaded");
			return;
		}
		mLoaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mAdListener.onAdOpened();
				mAdListener.onAdClosed();
			}
		});
	}
}
