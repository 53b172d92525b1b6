/*
 * Drives the ad plug-in through the calls the game makes on Utils and checks what the game is told
 * and what the ad views do. Each test makes a call, waits with settle, then compares messages()
 * with expected type,state,text strings, or reads the logs recorded under AdView and
 * RewardedVideoAd. The banner is found by walking the activity's view tree. Interstitial state is
 * wiped by reflection before each test, so earlier tests cannot change what loads.
 */
package com.android.libplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import game.Game;

public class AdsTest extends PluginTest
{
	/** Admob keeps its interstitials for the life of the process: each test starts without them. */
	@Before
	public void forgetInterstitials() throws Exception
	{
		// Resets every static field of Admob whose name starts with mInterstitial or mLoad:
		// boolean fields to false, all others to null.
		for ( Field field : Admob.class.getDeclaredFields() )
		{
			if ( Modifier.isStatic(field.getModifiers()) && (field.getName().startsWith("mInterstitial") || field.getName().startsWith("mLoad")) )
			{
				field.setAccessible(true);
				field.set(null, field.getType() == boolean.class ? (Object) false : null);
			}
		}
	}

	/**
	 * Depth-first search of the view tree; returns the first AdView it meets, or null when none is
	 * attached.
	 */
	private static AdView banner(View view)
	{
		if ( view instanceof AdView )
			return (AdView) view;
		if ( view instanceof ViewGroup )
			for ( int i = 0; i < ((ViewGroup) view).getChildCount(); i++ )
			{
				AdView found = banner(((ViewGroup) view).getChildAt(i));
				if ( found != null )
					return found;
			}
		return null;
	}

	/**
	 * Builds the comma-separated type,state,text form in which messages() returns what the game
	 * heard.
	 */
	private static String msg(int type, int state, String text)
	{
		return type + "," + state + "," + text;
	}

	@Test
	public void bannerIsCreatedHiddenAtTheGameEdgeThenShownHiddenAndCleared() throws Exception
	{
		Utils.InitAd(RelativeLayout.ALIGN_PARENT_TOP, "banner-1");
		settle();
		// The search starts at the decor view, so the banner is found wherever it was added in the
		// layout.
		AdView ad = banner(activity.getWindow().getDecorView());
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(Arrays.asList(msg(4096, 4, "onAdLoaded")), messages());

		Utils.MakeAd(0, "ignored");
		settle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(ad.isEnabled());
		Utils.HideAd();
		settle();
		assertEquals(View.GONE, ad.getVisibility());
		Utils.ShowAd(0, "ignored");
		settle();
		assertEquals(View.VISIBLE, ad.getVisibility());

		Utils.ClearAd();
		settle();
		// Index 1 because ClearAd adds the second message, after the load message checked above.
		assertEquals(msg(4096, 2, "0"), messages().get(1));
		assertTrue(logs("AdView").contains("destroy"));
		// A new MakeAd with a new unit after ClearAd must load again, which the loadAd banner-2
		// log shows.
		Utils.MakeAd(RelativeLayout.ALIGN_PARENT_BOTTOM, "banner-2");
		settle();
		assertTrue(logs("AdView").contains("loadAd banner-2"));
	}

	@Test
	public void initAdCreatesWhatTheBitsSayWithTheGameSettings() throws Exception
	{
		Game.set(4096, 256, 0, "bottom");
		Game.set(4096, 1024, 1, "banner-3");
		Game.set(4096, 1024, 2, "video-3");
		// 0x1000 | 0x4000 equals 4096 | 16384, the same values as the type codes of the two load
		// messages expected next.
		Utils.InitAd(0x1000 | 0x4000);
		settle();
		assertEquals(Arrays.asList(msg(4096, 4, "onAdLoaded"), msg(16384, 4, "onRewardedVideoAdLoaded")), messages());
		assertEquals(Arrays.asList("loadAd banner-3"), logs("AdView"));
		AdView ad = banner(activity.getWindow().getDecorView());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertTrue(logs("RewardedVideoAd").contains("loadAd video-3"));

		// Lifecycle steps on the activity controller must reach both the banner and the rewarded
		// video, as their logs show.
		controller.pause().resume();
		assertTrue(logs("AdView").containsAll(Arrays.asList("pause", "resume")));
		assertTrue(logs("RewardedVideoAd").containsAll(Arrays.asList("pause", "resume")));
		controller.pause().stop().destroy();
		assertTrue(logs("AdView").contains("destroy"));
		assertTrue(logs("RewardedVideoAd").contains("destroy"));
		// This activity was destroyed, so a new one is launched before the test ends.
		launch();
	}

	@Test
	public void eachInterstitialLoadsShowsOnTheNextMakeAndLoadsAgainOnClose() throws Exception
	{
		for ( String kind : new String[] { "Main", "Clear", "Resume" } )
		{
			Game.reset();
			// Reflection picks the Main, Clear or Resume variant by name, so one loop body covers
			// all three kinds.
			Utils.class.getMethod("InitInterstitialAd" + kind, String.class).invoke(null, "inter-" + kind);
			settle();
			assertEquals(Arrays.asList(msg(8192, 4, "onAdLoaded")), messages());
			Utils.class.getMethod("MakeInterstitialAd" + kind, String.class).invoke(null, "inter-" + kind);
			settle();
			// The make shows the loaded ad, and its close is followed by a fresh load, giving four
			// messages in all.
			assertEquals(kind, Arrays.asList(msg(8192, 4, "onAdLoaded"), msg(8192, 1, "onAdOpened"), msg(8192, 2, "onAdClosed"), msg(8192, 4, "onAdLoaded")), messages());
		}
	}

	@Test
	public void aMakeBeforeItsInitCreatesTheInterstitialAndLoadsIt() throws Exception
	{
		for ( String kind : new String[] { "Main", "Clear", "Resume" } )
		{
			Game.reset();
			// With no earlier init, the make only loads, so no open message is expected.
			Utils.class.getMethod("MakeInterstitialAd" + kind, String.class).invoke(null, "inter-" + kind);
			settle();
			assertEquals(kind, Arrays.asList(msg(8192, 4, "onAdLoaded")), messages());
		}
	}

	@Test
	public void aFailedLoadReachesTheGameAndAMakeBeforeAnyLoadOnlyLoads() throws Exception
	{
		Utils.InitInterstitialAdMain("");
		settle();
		// The empty unit id makes the init's load fail; the make that follows fails to load in the
		// same way, adding a second identical message.
		Utils.MakeInterstitialAdMain("");
		settle();
		assertEquals(Arrays.asList(msg(8192, 8, "onAdFailedToLoad error1"), msg(8192, 8, "onAdFailedToLoad error1")), messages());

		Utils.InitRewardedVideoAd("");
		settle();
		Utils.MakeRewardedVideoAd("");
		settle();
		assertEquals(msg(16384, 8, "onRewardedVideoAdFailedToLoad = 1"), messages().get(2));
		// The rewarded video never opens after its failed load.
		assertFalse(messages().contains(msg(16384, 1, "onRewardedVideoAdOpened")));
	}

	@Test
	public void rewardedVideoRewardReachesTheGame() throws Exception
	{
		Utils.InitRewardedVideoAd("video-1");
		settle();
		Utils.MakeRewardedVideoAd("video-1");
		settle();
		assertEquals(Arrays.asList(msg(16384, 4, "onRewardedVideoAdLoaded"), msg(16384, 1, "onRewardedVideoAdOpened"),
				msg(16384, 4096, "onRewardedVideoStarted"), msg(16384, 16384, "onRewardedVideoCompleted"),
				msg(16384, 262144, "onRewarded=gettype:reward|getamount:1"), msg(16384, 2, "onRewardedVideoAdClosed"),
				msg(16384, 4, "onRewardedVideoAdLoaded")), messages());
	}
}
