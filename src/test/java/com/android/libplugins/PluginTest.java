package com.android.libplugins;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import game.Game;
import game.Start;

/** BaseActivity launched as Android launches it, on a device with an Android ID; destroyed after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest
{
	protected ActivityController<BaseActivity> controller;
	protected BaseActivity activity;

	@Before
	public void launch()
	{
		Game.reset();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		controller = Robolectric.buildActivity(BaseActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void destroy()
	{
		controller.pause().stop().destroy();
	}

	/** Lets the game's call run: Utils hands its work from a thread to the main looper. */
	protected static void settle() throws InterruptedException
	{
		Start.Settle();
	}

	protected static List<String> logs(String tag)
	{
		List<String> logs = new ArrayList<String>();
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag) )
			logs.add(item.msg);
		return logs;
	}

	protected static List<String> messages()
	{
		return new ArrayList<String>(Game.messages);
	}
}
