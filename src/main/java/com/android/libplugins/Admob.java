/*
 * Drives Google Mobile Ads for the app: one banner, three separate interstitial slots (main,
 * clear, resume) and one rewarded video. All ad objects live in static fields. Every ad event is
 * passed to native code through Utils.nativeSetStateMessage as a plugin type, a state code and a
 * text message. Init must run first, because the other methods use the activity and layout it
 * stores. InitAd then reads unit ids from native config and creates the ads enabled in a bitmask,
 * and the Make* methods act as the show entry points.
 */
package com.android.libplugins;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.lib.ResizeLayout;

public class Admob {

	/**
	 * Per-slot interstitial flags. The slot's onAdLoaded listener sets a flag true and
	 * onAdFailedToLoad sets it false; the matching Make* method reads it to choose between
	 * requesting a load and showing.
	 */
	private static boolean mLoadInterstitialAdMain = false;
	private static boolean mLoadInterstitialAdClear = false;
	private static boolean mLoadInterstitialAdResume = false;
	/**
	 * Set true as soon as a rewarded video loadAd call returns without throwing, before the ad has
	 * loaded, and set false by the failure callback.
	 */
	private static boolean mLoadRewardVideoAd = false;
	
	private static final String LOG_TAG = "Admob";
	/**
	 * Banner view, null until CreateGoogleAd and null again after ClearAdMob or Destroy. Its
	 * parent is a RelativeLayout wrapper that sits inside mFrameLayout.
	 */
	private static AdView mGoogleAd;
	private static InterstitialAd mInterstitialAdMain;
	private static InterstitialAd mInterstitialAdClear;
	private static InterstitialAd mInterstitialAdResume;
	/**
	 * Activity stored by Init; it is the Context for every ad object and for the rewarded video
	 * lifecycle calls.
	 */
	private static BaseActivity mHelperListener;
	private static ResizeLayout mFrameLayout;
	private static RewardedVideoAd mRewardedVideoAd;
	private static Handler mHandler;

	/**
	 * Must run before InitAd or any Create/Make method, since they dereference mHelperListener and
	 * mFrameLayout. The SDK app id is value index 0 of the admob config held by native code.
	 */
	public static void Init(BaseActivity listener,ResizeLayout FrameLayout) {
		Log.d(LOG_TAG, "Init");
		mHelperListener = listener;
		mFrameLayout = FrameLayout;
		mHandler = new Handler();
		String admob = Utils.nativeGetAdTypeState(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_VALUE, 0);
		MobileAds.initialize(mHelperListener, admob);
	}

	public static void Start() {

	}

	public static void Stop() {

	}

	/**
	 * Forwards the activity resume to the banner and the rewarded video; the interstitial
	 * instances get no lifecycle calls here.
	 */
	public static void Resume() {
		if (mGoogleAd != null) {
			mGoogleAd.resume();
		}

		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.resume(mHelperListener);
		}
	}

	public static void Pause() {
		if (mGoogleAd != null) {
			mGoogleAd.pause();
		}

		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.pause(mHelperListener);
		}

	}

	/**
	 * Removes the banner's wrapper layout rather than the banner itself, so no empty wrapper is
	 * left in mFrameLayout. Nulling the fields lets a later Create* call build fresh instances.
	 */
	public static void Destroy() {
		if (mGoogleAd != null) {
			mFrameLayout.removeView((View) mGoogleAd.getParent());
			mGoogleAd.destroy();
			mGoogleAd = null;
		}

		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.destroy(mHelperListener);
			mRewardedVideoAd = null;
		}
	}

	/**
	 * nAdEnabled is a bitmask, and each block runs only when every bit of its type constant is
	 * set. For example, a mask with the banner and rewarded-video bits but not the interstitial
	 * bit creates the banner and the video and no interstitials. Config show index 0 gives the
	 * alignment, and value indices 1 to 5 give the unit ids for the banner, video, main, clear and
	 * resume slots.
	 */
	public static void InitAd(int nAdEnabled) {

		String sAdmobAlign = Utils.nativeGetAdTypeState(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_SHOW, 0);
		String sAdmob = Utils.nativeGetAdTypeState(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_VALUE, 1);
		String sAdmobVideo = Utils.nativeGetAdTypeState(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_VALUE, 2);
		String sAdmobInterstitialMain = Utils.nativeGetAdTypeState(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_VALUE, 3);
		String sAdmobInterstitialClear = Utils.nativeGetAdTypeState(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_VALUE, 4);
		String sAdmobInterstitialResume = Utils.nativeGetAdTypeState(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_VALUE, 5);
		// Only the exact string "top" places the banner at the top; any other value, including
		// null, places it at the bottom.
		int nAlign = "top".equals(sAdmobAlign) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;

		if (Utils.PLUGINS_TYPE_ADMOB == (Utils.PLUGINS_TYPE_ADMOB & nAdEnabled)) {
			CreateGoogleAd(nAlign, sAdmob);
		}

		if (Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL == (Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL & nAdEnabled)) {
			CreateInterstitialAdMain(sAdmobInterstitialMain);
			CreateInterstitialAdClear(sAdmobInterstitialClear);
			CreateInterstitialAdResume(sAdmobInterstitialResume);
					
		}

		if (Utils.PLUGINS_TYPE_ADMOB_REWARDEDVIDEO == (Utils.PLUGINS_TYPE_ADMOB_REWARDEDVIDEO & nAdEnabled)) {
			CreateRewardedVideoAd(sAdmobVideo);
		}
	}

	/**
	 * Returns at once if a banner exists, so repeated calls keep the first unit id and alignment.
	 * The listener maps each event to a state code: loaded to SUCCESS, failed to FAIL, opened to
	 * OPEN, closed to CLOSE and left-application to HIDE.
	 */
	public static void CreateGoogleAd(int nAlign, String sAdmob) {
		if (mGoogleAd != null) {
			return;
		}

		mGoogleAd = new AdView(mHelperListener);
		mGoogleAd.setAdSize(AdSize.BANNER);
		mGoogleAd.setAdUnitId(sAdmob);

		mGoogleAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				final String sCallBack = "onAdLoaded";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_SUCCESS, sCallBack);
				Log.d(LOG_TAG, "CreateGoogleAd " + sCallBack);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// No separator comes before the code, so errorCode 3 gives "onAdFailedToLoad
				// error3".
				final String sCallBack = "onAdFailedToLoad error" + errorCode;
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_FAIL, sCallBack);
				Log.d(LOG_TAG, "CreateGoogleAd " + sCallBack);
			}

			@Override
			public void onAdOpened() {
				final String sCallBack = "onAdOpened";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_OPEN, sCallBack);
				Log.d(LOG_TAG, "CreateGoogleAd " + sCallBack);
			}

			public void onAdClosed() {
				final String sCallBack = "onAdClosed";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_CLOSE, sCallBack);
				Log.d(LOG_TAG, "CreateGoogleAd " + sCallBack);
			}

			public void onAdLeftApplication() {
				final String sCallBack = "onAdLeftApplication";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_HIDE, sCallBack);
				Log.d(LOG_TAG, "CreateGoogleAd " + sCallBack);
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		mGoogleAd.loadAd(adRequest);

		mGoogleAd.setVisibility(AdView.VISIBLE);
		// The banner gets its own RelativeLayout so that the nAlign alignment rule has a
		// RelativeLayout parent to apply to.
		RelativeLayout relayout = new RelativeLayout(mHelperListener);
		mFrameLayout.addView(relayout);
		final RelativeLayout.LayoutParams pLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pLayout.addRule(nAlign);
		pLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		relayout.addView(mGoogleAd, pLayout);
		// The banner ends up disabled and GONE while its ad loads; it appears only when MakeAdMob
		// enables it.
		mGoogleAd.setEnabled(false);
		mGoogleAd.setVisibility(View.GONE);

	}

	/**
	 * sAdmob and nAlign are used only when no banner exists yet. An existing banner keeps its
	 * original unit id and position.
	 */
	public static void MakeAdMob(int nAlign, String sAdmob) {
		Log.d(LOG_TAG, "MakeAdMob" + sAdmob);
		// If the banner is already visible nothing changes; a hidden banner is re-enabled without
		// a new load.
		if (mGoogleAd != null) {
			if (mGoogleAd.getVisibility() == View.VISIBLE)
				return;
			mGoogleAd.setEnabled(true);
			mGoogleAd.setVisibility(View.VISIBLE);
			return;
		}
		// CreateGoogleAd leaves the new banner hidden and disabled, so it is revealed right after
		// creation.
		CreateGoogleAd(nAlign, sAdmob);
		mGoogleAd.setEnabled(true);
		mGoogleAd.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the banner and its loaded ad, so a later MakeAdMob can show it again without
	 * reloading. No native message is sent here.
	 */
	public static void HideAdMob() {
		Log.d(LOG_TAG, "HideAdMob");
		if (mGoogleAd != null) {
			mGoogleAd.setEnabled(false);
			mGoogleAd.setVisibility(View.GONE);
		}
	}

	/**
	 * Tears the banner down completely and, unlike HideAdMob and Destroy, tells native code with
	 * state CLOSE and message "0". The next MakeAdMob then builds a new banner from its own
	 * arguments.
	 */
	public static void ClearAdMob() {
		Log.d(LOG_TAG, "ClearAdMob");
		if (mGoogleAd != null) {
			mFrameLayout.removeView((View) mGoogleAd.getParent());
			mGoogleAd.removeAllViews();
			mGoogleAd.destroyDrawingCache();
			mGoogleAd.destroy();
			mGoogleAd = null;
			Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_CLOSE, "0");
		}
	}

	/**
	 * Returns if this slot already has an instance. Creation sends the first load request at once.
	 * The listener reports under PLUGINS_TYPE_ADMOB_INTERSTITIAL and keeps mLoadInterstitialAdMain
	 * in step with load success or failure.
	 */
	public static void CreateInterstitialAdMain(String sAdmob) {
		if (mInterstitialAdMain != null) {
			return;
		}

		mInterstitialAdMain = new InterstitialAd(mHelperListener);
		mInterstitialAdMain.setAdUnitId(sAdmob);
		LoadInterstitialAdMain();
		// All three interstitials report under PLUGINS_TYPE_ADMOB_INTERSTITIAL, so these messages
		// don't say which instance fired.
		mInterstitialAdMain.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				final String sCallBack = "onAdLoaded";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_SUCCESS, sCallBack);
				mLoadInterstitialAdMain = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				final String sCallBack = "onAdFailedToLoad error" + errorCode;
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_FAIL, sCallBack);
				mLoadInterstitialAdMain = false;
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);
			}

			@Override
			public void onAdOpened() {
				final String sCallBack = "onAdOpened";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_OPEN, sCallBack);
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);

			}

			public void onAdLeftApplication() {
				final String sCallBack = "onAdLeftApplication";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_HIDE, sCallBack);
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);
			}

			public void onAdClosed() {
				final String sCallBack = "onAdClosed";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_CLOSE, sCallBack);
				// Requests the next ad as soon as this one closes so the slot can be shown again.
				// The flag is not reset here; it stays true until a later load failure.
				LoadInterstitialAdMain();
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);
			}
		});
	}

	/**
	 * Precondition: mInterstitialAdMain has been created, since the instance is used without a
	 * null check.
	 */
	public static void LoadInterstitialAdMain() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAdMain.loadAd(adRequest);
	}
	
	/**
	 * If the slot has not reported a successful load, this call only creates the slot or asks for
	 * another load, and nothing is shown. Otherwise it shows a loaded ad, or requests a load and
	 * calls show. For example, a call made just after InitAd, before the first load finishes,
	 * finds the flag false and the instance present, so it only sends a second load request.
	 */
	public static void MakeInterstitialAdMain(String sAdmob) {
		if (mLoadInterstitialAdMain == false)
		{
			if (mInterstitialAdMain == null)
				CreateInterstitialAdMain(sAdmob);
			else
				LoadInterstitialAdMain();
		}
		else
		{
			if (mInterstitialAdMain != null) {
				if (true == mInterstitialAdMain.isLoaded()) {
					mInterstitialAdMain.show();
				}
				else
				{
					AdRequest adRequest = new AdRequest.Builder().build();
					mInterstitialAdMain.loadAd(adRequest);
					mInterstitialAdMain.show();
				}					
			}
			else
			{
				CreateInterstitialAdMain(sAdmob);
				mInterstitialAdMain.show();
			}
		}
	}

	/**
	 * Same pattern as the main slot, with its own instance, its own flag and a reload on close.
	 * Its events carry the same type and messages as the other interstitial slots.
	 */
	public static void CreateInterstitialAdResume(String sAdmob) {
		if (mInterstitialAdResume != null) {
			return;
		}

		mInterstitialAdResume = new InterstitialAd(mHelperListener);
		mInterstitialAdResume.setAdUnitId(sAdmob);
		LoadInterstitialAdResume();
		mInterstitialAdResume.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				final String sCallBack = "onAdLoaded";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_SUCCESS, sCallBack);
				mLoadInterstitialAdResume = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				final String sCallBack = "onAdFailedToLoad error" + errorCode;
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_FAIL, sCallBack);
				mLoadInterstitialAdResume = false;
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);
			}

			@Override
			public void onAdOpened() {
				final String sCallBack = "onAdOpened";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_OPEN, sCallBack);
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);

			}

			public void onAdLeftApplication() {
				final String sCallBack = "onAdLeftApplication";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_HIDE, sCallBack);
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);
			}

			public void onAdClosed() {
				final String sCallBack = "onAdClosed";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_CLOSE, sCallBack);
				LoadInterstitialAdResume();
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);
			}
		});
	}

	/**
	 * Precondition: mInterstitialAdResume has been created.
	 */
	public static void LoadInterstitialAdResume() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAdResume.loadAd(adRequest);
	}
	
	/**
	 * Same show-or-load decision as MakeInterstitialAdMain, driven by mLoadInterstitialAdResume.
	 */
	public static void MakeInterstitialAdResume(String sAdmob) {
		if (mLoadInterstitialAdResume == false)
		{
			if (mInterstitialAdResume == null)
				CreateInterstitialAdResume(sAdmob);
			else
				LoadInterstitialAdResume();
		}
		else
		{
			if (mInterstitialAdResume != null) {
				if (true == mInterstitialAdResume.isLoaded()) {
					mInterstitialAdResume.show();
				}
				else
				{
					AdRequest adRequest = new AdRequest.Builder().build();
					mInterstitialAdResume.loadAd(adRequest);
					mInterstitialAdResume.show();
				}					
			}
			else
			{
				CreateInterstitialAdResume(sAdmob);
				mInterstitialAdResume.show();
			}
		}
	}
	
	/**
	 * Same pattern as the main slot, backed by mInterstitialAdClear and mLoadInterstitialAdClear.
	 */
	public static void CreateInterstitialAdClear(String sAdmob) {
		if (mInterstitialAdClear != null) {
			return;
		}

		mInterstitialAdClear = new InterstitialAd(mHelperListener);
		mInterstitialAdClear.setAdUnitId(sAdmob);
		LoadInterstitialAdClear();
		mInterstitialAdClear.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				final String sCallBack = "onAdLoaded";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_SUCCESS, sCallBack);
				mLoadInterstitialAdClear = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				final String sCallBack = "onAdFailedToLoad error" + errorCode;
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_FAIL, sCallBack);
				mLoadInterstitialAdClear = false;
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);
			}

			@Override
			public void onAdOpened() {
				final String sCallBack = "onAdOpened";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_OPEN, sCallBack);
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);

			}

			public void onAdLeftApplication() {
				final String sCallBack = "onAdLeftApplication";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_HIDE, sCallBack);
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);
			}

			public void onAdClosed() {
				final String sCallBack = "onAdClosed";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_INTERSTITIAL, Utils.PLUGINS_STATE_CLOSE, sCallBack);
				LoadInterstitialAdClear();
				Log.d(LOG_TAG, "CreateInterstitialAd " + sCallBack);
			}
		});
	}

	/**
	 * Precondition: mInterstitialAdClear has been created.
	 */
	public static void LoadInterstitialAdClear() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAdClear.loadAd(adRequest);
	}
	
	/**
	 * Same show-or-load decision as MakeInterstitialAdMain, driven by mLoadInterstitialAdClear.
	 */
	public static void MakeInterstitialAdClear(String sAdmob) {
		if (mLoadInterstitialAdClear == false)
		{
			if (mInterstitialAdClear == null)
				CreateInterstitialAdClear(sAdmob);
			else
				LoadInterstitialAdClear();
		}
		else
		{
			if (mInterstitialAdClear != null) {
				if (true == mInterstitialAdClear.isLoaded()) {
					mInterstitialAdClear.show();
				}
				else
				{
					AdRequest adRequest = new AdRequest.Builder().build();
					mInterstitialAdClear.loadAd(adRequest);
					mInterstitialAdClear.show();
				}					
			}
			else
			{
				CreateInterstitialAdClear(sAdmob);
				mInterstitialAdClear.show();
			}
		}
		
	}	
	/**
	 * Uses the SDK's rewarded video instance for the activity and attaches a listener before the
	 * first load. The states are mapped as follows: loaded to SUCCESS, opened to OPEN, started to
	 * UPDATESTART, completed to UPDATEEND, reward to EVENT, left-application to HIDE, closed to
	 * CLOSE and failed to FAIL.
	 */
	public static void CreateRewardedVideoAd(String sAdmob) {
		if (mRewardedVideoAd != null) {
			return;
		}

		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mHelperListener);
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

			@Override
			public void onRewardedVideoAdLoaded() {
				String sCallBack = "onRewardedVideoAdLoaded";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_REWARDEDVIDEO, Utils.PLUGINS_STATE_SUCCESS, sCallBack);
				Log.d(LOG_TAG, "CreateRewardedVideoAd " + sCallBack);

			}

			@Override
			public void onRewardedVideoAdOpened() {
				String sCallBack = "onRewardedVideoAdOpened";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_REWARDEDVIDEO, Utils.PLUGINS_STATE_OPEN, sCallBack);
				Log.d(LOG_TAG, "CreateRewardedVideoAd " + sCallBack);
			}

			@Override
			public void onRewardedVideoStarted() {
				String sCallBack = "onRewardedVideoStarted";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_REWARDEDVIDEO, Utils.PLUGINS_STATE_UPDATESTART, sCallBack);
				Log.d(LOG_TAG, "CreateRewardedVideoAd " + sCallBack);

			}

			@Override
			public void onRewardedVideoAdClosed() {
				String sCallBack = "onRewardedVideoAdClosed";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_REWARDEDVIDEO, Utils.PLUGINS_STATE_CLOSE, sCallBack);
				// sAdmob is captured from the creating call, so every reload after a close uses
				// the unit id given at creation.
				LoadRewardedVideoAd(sAdmob);
				Log.d(LOG_TAG, "CreateRewardedVideoAd " + sCallBack);
			}

			@Override
			public void onRewarded(RewardItem reward) {
				// A reward of type "coins" with amount 10 is reported as
				// "onRewarded=gettype:coins|getamount:10".
				String sCallBack = "onRewarded=gettype:" + reward.getType() + "|getamount:" + reward.getAmount();
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_REWARDEDVIDEO, Utils.PLUGINS_STATE_EVENT, sCallBack);
				Log.d(LOG_TAG, "CreateRewardedVideoAd " + sCallBack);
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
				String sCallBack = "onRewardedVideoAdLeftApplication";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_REWARDEDVIDEO, Utils.PLUGINS_STATE_HIDE, sCallBack);
				Log.d(LOG_TAG, "CreateRewardedVideoAd " + sCallBack);
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				String sCallBack = "onRewardedVideoAdFailedToLoad = " + errorCode;
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_REWARDEDVIDEO, Utils.PLUGINS_STATE_FAIL, sCallBack);
				// Clearing the flag makes the next MakeRewardedVideoAd call request a load instead
				// of trying to show.
				mLoadRewardVideoAd = false;
				Log.d(LOG_TAG, "CreateRewardedVideoAd " + sCallBack);
			}

			public void onRewardedVideoCompleted() {
				String sCallBack = "onRewardedVideoCompleted";
				Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_ADMOB_REWARDEDVIDEO, Utils.PLUGINS_STATE_UPDATEEND, sCallBack);
				Log.d(LOG_TAG, "CreateRewardedVideoAd " + sCallBack);
			}

		});

		LoadRewardedVideoAd(sAdmob);
	}

	/**
	 * Does nothing while no instance exists. A thrown exception is only logged and leaves
	 * mLoadRewardVideoAd unchanged.
	 */
	public static void LoadRewardedVideoAd(String sAdmob) {
		if (mRewardedVideoAd == null)
			return;
		try {
			mRewardedVideoAd.loadAd(sAdmob, new AdRequest.Builder().build());
			mLoadRewardVideoAd = true;
		} catch (Exception e) {
			Log.d(LOG_TAG, "LoadRewardedVideoAd " + e.getMessage());
		}

	}
	
	/**
	 * If the flag is false, this call only requests a load, which does nothing if no instance
	 * exists, and nothing is shown. If the flag is true, it shows a loaded video, or requests a
	 * load and calls show, creating the instance first when it is null.
	 */
	public static void MakeRewardedVideoAd(String sAdmob) {		
		if (mLoadRewardVideoAd == false)
		{
			LoadRewardedVideoAd(sAdmob);
		}
		else
		{
			if (mRewardedVideoAd != null) {
				if (true == mRewardedVideoAd.isLoaded()) {
					mRewardedVideoAd.show();
				}
				else
				{
					LoadRewardedVideoAd(sAdmob);
					mRewardedVideoAd.show();
				}					
			}
			else
			{
				CreateRewardedVideoAd(sAdmob);
				mRewardedVideoAd.show();
			}
		}	
	}
}
