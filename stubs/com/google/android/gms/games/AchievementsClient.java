// Stand-in for Google Play Games' achievements (see Games): steps and unlocks kept for the player.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Steps here grow without limit and never unlock the achievement, unlike Play Games, which unlocks
 * an incremental achievement when it reaches its total.
 */
public class AchievementsClient {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	private final SharedPreferences mPlayer;

	AchievementsClient(SharedPreferences player) {
		mPlayer = player;
	}

	public void increment(String id, int numSteps) {
		int steps = mPlayer.getInt("steps." + id, 0) + numSteps;
		mPlayer.edit().putInt("steps." + id, steps).apply();
		Log.i("Games", "achievement " + id + " steps " + steps);
	}

	public void unlock(String id) {
		mPlayer.edit().putBoolean("unlocked." + id, true).apply();
		Log.i("Games", "achievement " + id + " unlocked");
	}

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
	}
}
