/*
 * Main activity of the cocos2d-x game. It loads the native "game" library, builds a view tree
 * holding the GL surface, a bottom-left ad container and a full-screen overlay, and hands these
 * views to the ad, analytics, cross-promotion, payment and Tapjoy services. Lifecycle methods keep
 * the window fullscreen and pass pause and resume on to video ads and Tapjoy. Tapjoy points become
 * in-game diamonds in two steps: a balance update spends the whole balance, and the spend response
 * credits the amount that was remembered. It also supplies ad ids and receives video results.
 */
package com.solrolix.game.t4;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solrolix.crosspromotion.CrossPromotionUtil;
import com.solrolix.game.DHGames;
import com.solrolix.game.ad.IAdId;
import com.solrolix.game.ad.VideoAdManager;
import com.solrolix.game.ad.video.VideoAdCallback;
import com.solrolix.pay.util.PaymentUtil;
import com.solrolix.pay.util.PurchaseOfflineActivity;
import com.solrolix.system.AndroidSystemHelper;
import com.solrolix.util.ATUtil;
import com.solrolix.util.AdMgr;
import com.solrolix.util.ToastUtil;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.umeng.mobclickcpp.MobClickCppHelper;
import com.vungle.publisher.VungleUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class GameActivity extends PurchaseOfflineActivity implements
		TapjoyNotifier, TapjoySpendPointsNotifier, IAdId, VideoAdCallback {

	private final static String KEY = "YOUR_BASE64_PUBLIC_KEY";
	static {
		System.loadLibrary("game");
	}

	/**
	 * Assigned at the end of onCreate; until then hideToolBar does nothing.
	 */
	public static GameActivity _gameActivity;
	/**
	 * Set only when the Tapjoy connection succeeds; onResume and onPause skip every Tapjoy call
	 * while it is false.
	 */
	public static Boolean tapjoyConnectSucess = false;

	/**
	 * Amount being spent, carried from getUpdatePoints to getSpendPointsResponse.
	 */
	private int _spendTapPoint = 0;
	/**
	 * Bottom-left container built in init and handed to AdMgr once Tapjoy answers.
	 */
	private RelativeLayout adLayout;

	public GameActivity() {
		super(KEY, 330);
	}

	@SuppressLint("NewApi")
	private void hideToolBar() {
		if (_gameActivity != null) {

			// API 11 to 13 only dims the system bars, 14 to 18 also hides the status bar, and 19
			// and later use immersive sticky mode; below 11 nothing changes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LOW_PROFILE);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LOW_PROFILE
								| View.SYSTEM_UI_FLAG_FULLSCREEN);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				setImmersiveSticky();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied each time the window regains focus, so bars that reappeared during a focus
		// loss are hidden again.
		if (hasFocus) {
			hideToolBar();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("enable_logging", "false");

		// connectSuccess and connectFail set up AdMgr the same way on the UI thread, so ads start
		// whatever the outcome; only success sets the flag.
		TapjoyConnect.requestTapjoyConnect(this,
				"YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY", connectFlags,
				new TapjoyConnectNotifier() {
					@Override
					public void connectSuccess() {
						tapjoyConnectSucess = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AdMgr.init(GameActivity.this, adLayout);
								AdMgr.enable(0, 0);
							}
						});
					}

					@Override
					public void connectFail() {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AdMgr.init(GameActivity.this, adLayout);
								AdMgr.enable(0, 0);
							}
						});
					}
				});

		MobClickCppHelper.init(this);

		// featureLayout, mGLSurfaceView and gameLayout are assigned only in init(); if it has not
		// run by now they are null, which the check below logs for gameLayout.
		CrossPromotionUtil.init(this, featureLayout);
		VungleUtil.init(mGLSurfaceView);
		PaymentUtil.init(this, mGLSurfaceView);

		_gameActivity = this;

		if (gameLayout == null) {
			Log.e("test", "null framelayout");
		}
		Log.e("test", "game activity on create");
		DHGames.init(this, this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideToolBar();
		VideoAdManager.onResume();
		if (tapjoyConnectSucess) {
			// Asking for the balance leads to getUpdatePoints, which starts the spend-and-credit
			// sequence.
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
			TapjoyConnect.getTapjoyConnectInstance().appResume();
		}
		Log.e("game activity", "onRated before");
		ATUtil.onRated(mGLSurfaceView);
		Log.e("game activity", "onRated after");
	}

	@Override
	protected void onPause() {
		super.onPause();
		VideoAdManager.onPause();
		if (tapjoyConnectSucess) {
			TapjoyConnect.getTapjoyConnectInstance().appPause();
		}
	}

	@SuppressLint("NewApi")
	void setImmersiveSticky() {
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	protected RelativeLayout gameLayout = null;
	protected FrameLayout featureLayout = null;

	@Override
	public void init() {
		// Children are added as edit text, GL surface, ad container, then overlay frame; in a
		// RelativeLayout later children draw on top, so the overlay is the topmost layer.
		RelativeLayout.LayoutParams gamelayout_params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		gameLayout = new RelativeLayout(this);
		gameLayout.setLayoutParams(gamelayout_params);

		ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		Cocos2dxEditText edittext = new Cocos2dxEditText(this);
		edittext.setLayoutParams(edittext_layout_params);
		gameLayout.addView(edittext);

		// Cocos2dxGLSurfaceView
		mGLSurfaceView = onCreateView();

		gameLayout.addView(mGLSurfaceView);

		// On an emulator this replaces the 5-6-5 config set in onCreateView with 8-bit RGBA, a
		// 16-bit depth buffer and no stencil.
		if (isAndroidEmulator())
			mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer(this,
				mGLSurfaceView));
		mGLSurfaceView.setCocos2dxEditText(edittext);

		// ad layout
		RelativeLayout rlayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 最左最下角
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		rlayout.setLayoutParams(params);

		gameLayout.addView(rlayout);

		adLayout = rlayout;

		// crosspromotion layout
		Log.e("test", "game activity init");
		ViewGroup.LayoutParams featurelayout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(featurelayout_params);
		gameLayout.addView(framelayout);

		featureLayout = framelayout;

		// Called last, once the whole hierarchy is built.
		setContentView(gameLayout);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Apart from creating the view, this also stores the activity in
		// AndroidSystemHelper.context.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		// set static context
		AndroidSystemHelper.context = this;
		return glSurfaceView;
	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		Log.e("t4", "getSpendPointsResponse, pointTotal: " + pointTotal);
		// Example: getUpdatePoints(…, 50) stores 50 and spends it, then this response credits 50
		// diamonds and resets to 0. A response with nothing pending credits nothing, and
		// pointTotal here is only logged.
		if (_spendTapPoint > 0) {
			ToastUtil.alertShort(this, "Got " + _spendTapPoint + " diamond!");
			ATUtil.addDiamond(_spendTapPoint, mGLSurfaceView);
			Log.e("t4", "getSpendPointsResponse bbb");
		}
		_spendTapPoint = 0;
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Log.e("t4", "getUpdatePoints, pointTotal: " + pointTotal);

		// A balance of zero or less starts no spend and leaves _spendTapPoint unchanged.
		if (pointTotal > 0) {
			_spendTapPoint = pointTotal;
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal,
					this);
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) {
	}

	@Override
	protected void buyItemFinished(String itemId, String orderId, String token,
			String developerPayload) {
		Log.e("be", "itemId=" + itemId + ",orderId=" + orderId
				+ ",developerPayload=" + developerPayload);
		Log.e("be", "itemId=" + itemId);

		// The completed purchase goes to PaymentUtil together with the GL view.
		PaymentUtil.paidOk(itemId, orderId, token, mGLSurfaceView);
	}

	@Override
	protected ArrayList<String> getSkuListForPrice() {
		return null;
	}

	@Override
	protected void setSkuPrice(String sku, String price) {
	}

	@Override
	protected void queryInventoryStarted() {
	}

	@Override
	protected void queryInventoryFinished(boolean success) {
	}

	@Override
	protected void logPurchaseToGA(String sku, String orderId){
	}

	@Override
	public void adLoaded() {

	}

	/**
	 * Cancelled (1) and error (2) results are ignored; only a full view notifies VungleUtil.
	 */
	@Override
	public void watchComplete(int status) {
		// 0 means the video was watched to the end
		if (status == 0) {
			VungleUtil.completedVideo();
		}
	}

	@Override
	public String getAdmobInterstitialAdId() {
		return "YOUR_ADMOB_INTERSTITIAL_AD_ID";
	}

	@Override
	public String getInMobiInterstitialAdId() {
		return "YOUR_INMOBI_INTERSTITIAL_AD_ID";
	}

	@Override
	public String getInmobiVideoAdId() {
		return "YOUR_INMOBI_VIDEO_AD_ID";
	}

	@Override
	public String getVungleVideoAdId() {
		// The Vungle app id is the package name, not a separate constant.
		return getPackageName();
	}

}
