/*
 * Checks the web view overlay and the support mail intent. WebViewShow is expected to add a
 * LinearLayout as the last child of the content view, holding a title TextView, a close
 * ImageButton and a WebView. WebViewUrl loads into that same WebView. OpenMail is checked on two
 * paths: with the mail app installed, the send intent targets its package; without it, a chooser
 * wraps an untargeted send intent.
 */
package com.android.libplugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class WebViewMailTest extends PluginTest
{
	@Test
	public void webViewShowsUnderItsTitleLoadsAnotherUrlAndItsCloseButtonRemovesIt()
	{
		Utils.WebViewShow("Notice", "https://example.com/notice");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The overlay is taken as the last child of android.R.id.content, where it is expected to
		// be added.
		LinearLayout layout = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
		assertEquals(3, layout.getChildCount());
		assertEquals("Notice", ((TextView) layout.getChildAt(0)).getText().toString());
		WebView web = (WebView) layout.getChildAt(2);
		assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());

		Utils.WebViewUrl("https://example.com/next");
		assertEquals("https://example.com/next", shadowOf(web).getLastLoadedUrl());

		// Showing again reuses the layout: the old WebView is destroyed and the three children are
		// rebuilt under the new title.
		Utils.WebViewShow("Next", "https://example.com/next");
		assertEquals(3, layout.getChildCount());
		assertTrue(shadowOf(web).wasDestroyCalled());
		assertEquals("Next", ((TextView) layout.getChildAt(0)).getText().toString());

		((ImageButton) layout.getChildAt(1)).performClick();
		// The close button at index 1 empties the layout rather than removing it from the content
		// view.
		assertEquals(0, layout.getChildCount());
	}

	/**
	 * CATEGORY_DEFAULT is added because implicit intents sent through startActivity only match
	 * filters that declare it.
	 */
	private static void installActivity(String packageName, IntentFilter filter) throws Exception
	{
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(component);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(component, filter);
	}

	@Test
	public void mailGoesOnceToTheMailAppWithTheSupportSubject() throws Exception
	{
		installActivity("com.google.android.gm", new IntentFilter(Intent.ACTION_SEND, "text/html"));
		Utils.OpenMail("support@example.com");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		// A second poll returns null, so exactly one activity was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("com.google.android.gm", mail.getPackage());
		assertArrayEquals(new String[] { "support@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject is built from the app label and version, the SDK text GetAndroidVersion
		// gives, the maker, model and m_adid, then Support.
		assertEquals("[CRM] libplugins v1.0, Android SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + "), "
				+ Build.MANUFACTURER + " " + Build.MODEL + " " + Utils.m_adid + " Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void withoutTheMailAppAChooserOpensOverAnyMailApp() throws Exception
	{
		// With checkActivities on, starting an intent that nothing resolves throws, so the chooser
		// activity must be registered under "android" for the start to succeed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		installActivity("android", new IntentFilter(Intent.ACTION_CHOOSER));
		Utils.OpenMail("support@example.com");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The wrapped send intent names no package, so any mail app may take it.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(mail.getPackage());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
	}
}
