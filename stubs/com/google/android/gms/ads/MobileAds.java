// Stand-in for Google Mobile Ads (play-services-ads), which cannot work on these machines: only the
// members libplugins calls. See README.md, "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	private static String sAppId;

	public static void initialize(Context context, String appId) {
		sAppId = appId;
		Log.i("MobileAds", "initialize " + appId);
	}

	public static String getAppId() {
		return sAppId;
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
