/*
 * Checks the sign-in, achievement, leaderboard, analytics and advertising-id calls the game makes
 * on Utils. signIn plays the part of the sign-in screen: it takes the activity that SignIn started
 * for a result and answers it with an account and optional scopes. The tests then read the logs
 * recorded under GooglePlay, Games and FirebaseAnalytics, and the activities started for a result.
 */
package com.android.libplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class GooglePlayTest extends PluginTest
{
	/** The game asks to sign in; the sign-in screen answers with this account, or none, for these scopes. */
	private void signIn(String account, String... scopes) throws Exception
	{
		Utils.SignIn();
		settle();
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GoogleSignIn.ACTION_SIGN_IN, screen.intent.getAction());
		// The result copies the screen's intent and adds the account, which may be null; scopes
		// are added only when some are given.
		Intent result = new Intent(screen.intent).putExtra(GoogleSignIn.EXTRA_ACCOUNT, account);
		if ( scopes.length > 0 )
			result.putExtra("scopes", scopes);
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, result);
		settle();
	}

	@Test
	public void signInSignsInAndSignOutSignsOut() throws Exception
	{
		assertFalse(Utils.IsSignedIn());
		signIn("player@example.com");
		assertTrue(Utils.IsSignedIn());
		assertTrue(logs("GooglePlay").contains("onConnected(): connected to Google APIs"));

		// Resuming leads to a silent sign-in, seen by its success log.
		controller.pause().resume();
		settle();
		assertTrue(logs("GooglePlay").contains("signInSilently(): success"));

		Utils.SignOut();
		settle();
		assertFalse(Utils.IsSignedIn());
		assertTrue(logs("GooglePlay").contains("signOut(): success"));
	}

	@Test
	public void aSignInScreenResultWithoutAnAccountFailsAsCancelled() throws Exception
	{
		// A result with no account leaves the player signed out, and the log shows code 16.
		signIn(null);
		assertFalse(Utils.IsSignedIn());
		assertTrue(logs("GooglePlay").contains("signInResult:failed code=16"));
	}

	@Test
	public void achievementsAndLeaderboardsReachTheGamesWhenSignedIn() throws Exception
	{
		signIn("player@example.com");
		Utils.IncreaseAchievments("first_steps", 2);
		Utils.IncreaseAchievments("first_steps", 3);
		Utils.UnlockAchievments("winner");
		Utils.ScoreLeaderboard("high", 120);
		Utils.ScoreLeaderboard("high", 80);
		// Steps add up, 2 then 2 + 3 = 5, and the best score stays 120 after a lower 80 is sent.
		assertEquals(Arrays.asList("achievement first_steps steps 2", "achievement first_steps steps 5", "achievement winner unlocked",
				"leaderboard high score 120 best 120", "leaderboard high score 80 best 120"), logs("Games"));

		Utils.ShowAchievements();
		settle();
		assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		Utils.ShowLeaderboards("high");
		settle();
		Intent board = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, board.getAction());
		assertEquals("high", board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
		Utils.ShowLeaderboards();
		settle();
		// Without an id, the leaderboard screen carries no leaderboard extra.
		assertNull(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void signedOutOrWithoutTheGamesScopeNothingIsSent() throws Exception
	{
		Utils.IncreaseAchievments("first_steps", 1);
		Utils.ShowAchievements();
		settle();

		// Signed in with only the email scope counts as signed in, yet no achievement, score or
		// screen request gets through.
		signIn("player@example.com", "email");
		assertTrue(Utils.IsSignedIn());
		Utils.UnlockAchievments("winner");
		Utils.ScoreLeaderboard("high", 1);
		Utils.ShowLeaderboards();
		settle();
		assertTrue(logs("Games").isEmpty());
		// Null means no activity was started for a result at all.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void analyticsEventIsLoggedWithItsSixValues()
	{
		Utils.FireBaseAnalyticsLogEvent("level_up", 1, 2, 3, 4, 5, 6);
		assertEquals(Arrays.asList("level_up value1=1 value2=2 value3=3 value4=4 value5=5 value6=6"), logs("FirebaseAnalytics"));
	}

	@Test
	public void adidIsTheDeviceAdvertisingId() throws Exception
	{
		// ANDROID_ID is set before the expected id is read, so both reads see the same device
		// value.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "fedcba9876543210");
		String expected = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		Utils.GetAdid();
		// GetAdid answers later, so the test polls up to 100 times at 20 ms each, about two
		// seconds, until m_adid matches.
		for ( int i = 0; i < 100 && !expected.equals(Utils.m_adid); i++ )
			Thread.sleep(20);
		assertEquals(expected, Utils.m_adid);
	}
}
