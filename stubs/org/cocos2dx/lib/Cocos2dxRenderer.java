package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for cocos2d-x's renderer (the engine is not here): it has nothing to draw.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	public Cocos2dxRenderer(Context context, Cocos2dxGLSurfaceView view) {
	}

	/**
	 * Empty here, whereas cocos2d-x's renderer calls native code on these callbacks.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
