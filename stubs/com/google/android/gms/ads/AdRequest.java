// Stand-in for Google Mobile Ads' ad request (see MobileAds).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdRequest {
	/** The error a load reports when it names no ad unit. */
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest() {
	}

	/**
	 * Answers a load later on the main looper, as the service does: an ad unit id loads, none fails.
	 */
	static void answer(final String adUnitId, final Runnable loaded, final Runnable failed) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				(TextUtils.isEmpty(adUnitId) ? failed : loaded).run();
			}
		});
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
