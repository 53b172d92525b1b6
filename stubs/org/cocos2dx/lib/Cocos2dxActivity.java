// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which no registry serves: only the
// members libplugins calls. Its frame layout is the content view and holds the game's surface view
// with the engine's edit text; the engine itself (renderer, native library) is not here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	protected ResizeLayout mFrameLayout = null;
	private Cocos2dxGLSurfaceView mGLSurfaceView = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;

		mFrameLayout = new ResizeLayout(this);
		Cocos2dxEditText editText = new Cocos2dxEditText(this);
		mFrameLayout.addView(editText);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		mGLSurfaceView.setCocos2dxEditText(editText);
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}
}
