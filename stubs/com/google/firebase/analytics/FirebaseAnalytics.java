// Stand-in for Firebase Analytics, which cannot work on these machines: it logs each event with
// its parameters. See README.md, "Stand-ins".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
	private static FirebaseAnalytics sInstance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder(name);
		for (String key : new TreeSet<String>(params.keySet())) {
			text.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i("FirebaseAnalytics", text.toString());
	}
}
