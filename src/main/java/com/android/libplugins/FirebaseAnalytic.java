/*
 * Keeps one FirebaseAnalytics instance, set by Init from the activity, and logs each game event
 * through it with six integer parameters named value1 to value6.
 */
package com.android.libplugins;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the game's analytics events to Firebase Analytics, each with its six values.
 */
public class FirebaseAnalytic
{
	static final String LOG_TAG = "FirebaseAnalytic";

	private static FirebaseAnalytics mFirebaseAnalytics;

	public static void Init(BaseActivity helperListener)
	{
		// FireBaseAnalyticsLogEvent calls logEvent on this field, so Init must run before any
		// event is logged.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(helperListener);
	}

	public static void FireBaseAnalyticsLogEvent(String sLogName, int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6)
	{
		Log.d(LOG_TAG, "FireBaseAnalyticsLogEvent " + sLogName);
		Bundle params = new Bundle();
		params.putInt("value1", nValue1);
		params.putInt("value2", nValue2);
		params.putInt("value3", nValue3);
		params.putInt("value4", nValue4);
		params.putInt("value5", nValue5);
		params.putInt("value6", nValue6);
		mFirebaseAnalytics.logEvent(sLogName, params);
	}
}
