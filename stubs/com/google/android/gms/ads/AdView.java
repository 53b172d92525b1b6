// Stand-in for Google Mobile Ads' banner view (see MobileAds): a view that loads, and draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize mAdSize;
	private String mAdUnitId;
	private AdListener mAdListener = new AdListener() {
	};
	private boolean mDestroyed = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	/**
	 * Unlike the real banner's network fetch, this stub loads whenever an ad unit id is set and
	 * otherwise fails.
	 */
	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd " + mAdUnitId);
		AdRequest.answer(mAdUnitId, new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed)
					mAdListener.onAdLoaded();
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed)
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}
		});
	}

	public void pause() {
		Log.i("AdView", "pause");
	}

	public void resume() {
		Log.i("AdView", "resume");
	}

	public void destroy() {
		Log.i("AdView", "destroy");
		mDestroyed = true;
	}
}
