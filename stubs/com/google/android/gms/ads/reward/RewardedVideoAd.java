// Stand-in for Google Mobile Ads' rewarded video (see MobileAds): shown once per load, and each
// showing that plays to the end gives the ad unit's reward.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener mListener;
	private boolean mLoaded = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		mListener = listener;
	}

	public void loadAd(final String adUnitId, AdRequest request) {
		Log.i("RewardedVideoAd", "loadAd " + adUnitId);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(adUnitId)) {
					mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				mLoaded = true;
				mListener.onRewardedVideoAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		if (!mLoaded) {
			Log.i("RewardedVideoAd", "show: not loaded");
			return;
		}
		mLoaded = false;
		// Unlike the real ad, no video plays; every callback runs in one pass.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onRewardedVideoAdOpened();
				mListener.onRewardedVideoStarted();
				mListener.onRewardedVideoCompleted();
				// The reward is fixed at type "reward", amount 1; the real service gives the ad
				// unit's configured reward.
				mListener.onRewarded(new RewardItem() {
					@Override
					public String getType() {
						return "reward";
					}

					@Override
					public int getAmount() {
						return 1;
					}
				});
				mListener.onRewardedVideoAdClosed();
			}
		});
	}

	public void pause(Context context) {
		Log.i("RewardedVideoAd", "pause");
	}

	public void resume(Context context) {
		Log.i("RewardedVideoAd", "resume");
	}

	public void destroy(Context context) {
		Log.i("RewardedVideoAd", "destroy");
		mHandler.removeCallbacksAndMessages(null);
	}
}
