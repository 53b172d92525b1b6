// Stand-in for Google Play Games' leaderboards (see Games): the player's best score on each board.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Keeps the larger score as the best on every board, whereas Play Games boards can also be set to
 * rank smaller scores higher.
 */
public class LeaderboardsClient {
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

	private final SharedPreferences mPlayer;

	LeaderboardsClient(SharedPreferences player) {
		mPlayer = player;
	}

	public void submitScore(String id, long score) {
		long best = Math.max(mPlayer.getLong("score." + id, Long.MIN_VALUE), score);
		mPlayer.edit().putLong("score." + id, best).apply();
		Log.i("Games", "leaderboard " + id + " score " + score + " best " + best);
	}

	public Task<Intent> getLeaderboardIntent(String id) {
		return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, id));
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD));
	}
}
