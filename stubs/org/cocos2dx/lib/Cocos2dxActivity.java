package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Stand-in for cocos2d-x's activity (the engine is not here): onCreate lays out the screen through
 * init(), and resume and pause are handed to the GL view.
 */
public class Cocos2dxActivity extends Activity {
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Content here is the GL view alone, whereas cocos2d-x's init puts it in a FrameLayout beside
	 * a Cocos2dxEditText.
	 */
	public void init() {
		mGLSurfaceView = onCreateView();
		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer(this, mGLSurfaceView));
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	protected static boolean isAndroidEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains("sdk");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
	}
}
