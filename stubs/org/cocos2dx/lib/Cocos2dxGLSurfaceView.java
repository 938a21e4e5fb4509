package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for cocos2d-x's GL view (the engine is not here): a GLSurfaceView whose renderer is set
 * by setCocos2dxRenderer. Its GL thread runs the events queued for the native game.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxEditText mEditText;

	/**
	 * This constructor sets up no GLES 2 context or input, unlike cocos2d-x's constructor.
	 */
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		setRenderer(renderer);
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
		mEditText = editText;
	}
}
