// Stand-in for Google Play Games services (play-services-games), which no registry serves: only the
// members libplugins calls. A player's achievements and best scores are kept in the app's
// preferences, and every call is logged. See README.md, "Stand-ins".
package com.google.android.gms.games;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public class Games {
	public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

	public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
		return new AchievementsClient(player(activity, account));
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
		return new LeaderboardsClient(player(activity, account));
	}

	static SharedPreferences player(Activity activity, GoogleSignInAccount account) {
		return activity.getSharedPreferences("games_" + account.getEmail(), Activity.MODE_PRIVATE);
	}
}
