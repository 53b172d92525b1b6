/*
 * Checks the Utils entry points the game calls: device and app info, network state, installed
 * apps, orientation, vibration, store links, clipboard, toasts, dialogs and the engine's text
 * filters. Each test runs against the BaseActivity that PluginTest launches with a known Android
 * ID. It reads results back through shadows or through Game.messages, which holds what Utils sends
 * to the game as "type,state,text". Calls that hand work to the main looper are followed by
 * settle() before their result is checked. The last test clears the listener and expects every
 * call to return a default and start nothing.
 */
package com.android.libplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import game.Game;

public class UtilsTest extends PluginTest
{
	@Test
	public void startHandsTheActivityToThePluginsAndTheAdAppIdFromTheGame()
	{
		// The AdMob VALUE slot must be set before the activity is set up, because the app id is
		// expected to be read during startup.
		Game.set(Utils.PLUGINS_TYPE_ADMOB, Utils.PLUGINS_STATE_VALUE, 0, "ca-app-pub-1~2");
		// A second activity replaces the one PluginTest launched, both as Utils' listener and as
		// the context, so the newest one started wins.
		BaseActivity started = Robolectric.buildActivity(BaseActivity.class).setup().get();

		assertSame(started, Utils.mHelperListener);
		assertSame(started, BaseActivity.getContext());
		assertEquals("ca-app-pub-1~2", MobileAds.getAppId());
	}

	@Test
	public void deviceAndAppInfo()
	{
		assertEquals("gametype=30|language=0|equipmenttype=1|testtype=0", Utils.GameType());
		// Matches the ANDROID_ID that PluginTest stores before launch.
		assertEquals("0123456789abcdef", Utils.GetDeviceID());
		assertEquals("Android SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")", Utils.GetAndroidVersion());
		assertEquals("1.0", Utils.GetVersion());
		assertEquals("libplugins", Utils.getAppLable(activity));
		assertFalse(Utils.isEmulator());
		assertEquals(0, Utils.CurrentRotation());
	}

	@Test
	public void networkStateOfEachNetworkType()
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each pair is an Android network type and the Utils code expected for it; ethernet counts
		// as not connected, the same as having no active network.
		int[][] types = { { ConnectivityManager.TYPE_WIFI, Utils.NETWORK_TYPE_WIFI }, { ConnectivityManager.TYPE_MOBILE, Utils.NETWORK_TYPE_MOBILE },
				{ ConnectivityManager.TYPE_ETHERNET, Utils.NETWORK_TYPE_NOT_CONNECTED } };
		for ( int[] type : types )
		{
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type[0], 0, true, NetworkInfo.State.CONNECTED));
			assertEquals(type[1], Utils.GetNetworkState());
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(Utils.NETWORK_TYPE_NOT_CONNECTED, Utils.GetNetworkState());
		assertEquals("Not connected to Internet", NetworkChangeReceiver.getConnectivityStatusString(activity));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("Wifi enabled", NetworkChangeReceiver.getConnectivityStatusString(activity));
	}

	@Test
	public void existAppFindsAnInstalledPackageByItsFullNameOrAPart()
	{
		// ExistApp is expected to match part of a package name too: "puzzle" finds
		// com.example.puzzle, and the app's own package is found as well.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.puzzle";
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertTrue(Utils.ExistApp("com.example.puzzle"));
		assertTrue(Utils.ExistApp("com.android.libplugins"));
		assertTrue(Utils.ExistApp("puzzle"));
		assertFalse(Utils.ExistApp("net.tinygames.chess"));
	}

	@Test
	public void orientationAndVibration()
	{
		// false asks for landscape and true for portrait.
		Utils.PortraitOrLandscape(false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		Utils.Portrait();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		Utils.Landscape();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		Utils.PortraitOrLandscape(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		// The vibrator's shadow records the duration of the last vibration in milliseconds.
		Utils.Vibrate(300);
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void storeAndWebLinks()
	{
		// Store links use the market: scheme with the package as id; the own link uses this app's
		// package.
		Utils.OpenPackageLinkOwn();
		assertEquals(Uri.parse("market://details?id=com.android.libplugins"), shadowOf(activity).getNextStartedActivity().getData());
		Utils.OpenPackageLink("com.x.game");
		assertEquals(Uri.parse("market://details?id=com.x.game"), shadowOf(activity).getNextStartedActivity().getData());
		Utils.OpenUrlLink("https://example.com/a");
		assertEquals(Uri.parse("https://example.com/a"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void clipboardTextGoesToTheGameOnlyWhenThereIsText() throws Exception
	{
		// First with an empty clipboard and then with a clip holding only a URI, nothing must
		// reach the game, because only text is sent.
		Utils.GetClipBoard();
		settle();
		assertTrue(messages().isEmpty());

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newRawUri("uri", Uri.parse("content://x/1")));
		Utils.GetClipBoard();
		settle();
		assertTrue(messages().isEmpty());

		// SetClipBoard also goes through the looper, so it is settled before GetClipBoard and the
		// text is in place when read.
		Utils.SetClipBoard("hello 1");
		settle();
		Utils.GetClipBoard();
		settle();
		// The message joins type, state and the clipboard text with commas.
		assertEquals(Arrays.asList(Utils.PLUGINS_TYPE_CLIP + "," + Utils.PLUGINS_STATE_UPDATE + ",hello 1"), messages());
	}

	@Test
	public void toastShortAndLong() throws Exception
	{
		// false means a short toast and true a long one.
		Utils.ShowToast("short", false);
		settle();
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		Utils.ShowToast("long", true);
		settle();
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void dialogEndOkTellsTheGameExitThenClosesTheApp() throws Exception
	{
		// OK on a plain dialog sends nothing to the game.
		Utils.ShowDialog("Title", "Message");
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(messages().isEmpty());

		// The negative button on the end dialog sends nothing and leaves the process alive.
		Utils.ShowDialogEnd("Quit", "Leave the game?");
		settle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(messages().isEmpty());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// The positive button sends type EXIT, state CLOSE and the text exit, then kills the
		// process; ShadowProcess records the kill and does not end the test.
		Utils.ShowDialogEnd("Quit", "Leave the game?");
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Arrays.asList(Utils.PLUGINS_TYPE_EXIT + "," + Utils.PLUGINS_STATE_CLOSE + ",exit"), messages());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** Types text into the engine's edit text under a filter; what the field then holds. */
	private String type(int nFilterType, int nLimit, String text)
	{
		// The edit text belongs to the engine's GL surface view, where the filter is installed.
		EditText edit = activity.getGLSurfaceView().getCocos2dxEditText();
		Utils.SetEditTextFilter(nFilterType, nLimit);
		// The field is cleared after the filter is set, so each case starts from empty under the
		// new filter.
		edit.setText("");
		// The whole text goes in as one append, so a filter that rejects any one character drops
		// all of it, as "Kim Lee" giving "" shows.
		edit.append(text);
		return edit.getText().toString();
	}

	@Test
	public void editTextFiltersAcceptTheirCharactersUpToTheLimit()
	{
		// From these cases: filter 1 takes letters including Hangul and digits, 2 email
		// characters, 3 letters and digits, 4 digits, 5 letters and spaces, 6 Hangul and spaces,
		// and 0 anything. A limit cuts longer input rather than rejecting it, so 8 digits under
		// limit 5 keep "12345". Limit 0 under filter 0 keeps everything.
		String[][] cases = {
				// filter, limit, typed, kept
				{ "1", "8", "Kim한글9", "Kim한글9" }, { "1", "8", "Kim Lee", "" }, { "1", "3", "abcdef", "abc" },
				{ "2", "20", "a.b@c.d", "a.b@c.d" }, { "2", "20", "a+b@c.d", "" },
				{ "3", "10", "Pass123", "Pass123" }, { "3", "10", "Pass-123", "" },
				{ "4", "5", "12345678", "12345" }, { "4", "5", "12a", "" },
				{ "5", "20", "Hello World", "Hello World" }, { "5", "20", "Hello2", "" },
				{ "6", "20", "한글 입력", "한글 입력" }, { "6", "20", "한글a", "" },
				{ "0", "4", "a-b c!", "a-b " }, { "0", "0", "anything at all: 1!", "anything at all: 1!" },
		};
		for ( String[] c : cases )
			assertEquals(Arrays.toString(c), c[3], type(Integer.parseInt(c[0]), Integer.parseInt(c[1]), c[2]));
		// Under FILTER_NUM, limit 0 keeps nothing, so limit 0 means unlimited only for filter 0.
		assertEquals("", type(Utils.FILTER_NUM, 0, "1"));
	}

	@Test
	public void callsBeforeInitDoNothing()
	{
		// mHelperListener is the static link set at startup; nulling it imitates calls made before
		// init, and the finally block restores it so a failed assertion cannot leave it null for
		// later tests.
		BaseActivity listener = Utils.mHelperListener;
		Utils.mHelperListener = null;
		try
		{
			assertEquals("", Utils.GetDeviceID());
			assertEquals(Utils.NETWORK_TYPE_NOT_CONNECTED, Utils.GetNetworkState());
			assertFalse(Utils.ExistApp("libplugins"));
			Utils.OpenUrlLink("https://example.com");
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		finally
		{
			Utils.mHelperListener = listener;
		}
	}
}
