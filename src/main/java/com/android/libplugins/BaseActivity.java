package com.android.libplugins;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity Android starts. It hands every step of its life, and every activity result, to
 * Utils, Admob and GooglePlay.
 */
public class BaseActivity extends Cocos2dxActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Utils.Init(this, savedInstanceState);
		Admob.Init(this, mFrameLayout);
		GooglePlay.Init(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Utils.Start();
		Admob.Start();
		GooglePlay.Start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Utils.Resume();
		Admob.Resume();
		GooglePlay.Resume();
	}

	@Override
	protected void onPause()
	{
		Utils.Pause();
		Admob.Pause();
		GooglePlay.Pause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		Utils.Stop();
		Admob.Stop();
		GooglePlay.Stop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		Utils.Destroy();
		Admob.Destroy();
		GooglePlay.Destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Utils.SaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Billing takes its purchase results; every other result goes on to the sign-in.
		if ( Utils.ActivityResult(requestCode, resultCode, data) )
			return;

		GooglePlay.ActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
