// Stand-in for the Cocos2d-x engine's game view: a plain surface that draws nothing and holds the
// engine's edit text.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
	private Cocos2dxEditText mCocos2dxEditText;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
		mCocos2dxEditText = editText;
	}

	public Cocos2dxEditText getCocos2dxEditText() {
		return mCocos2dxEditText;
	}
}
