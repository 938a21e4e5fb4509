/*
 * Drives GameActivity under Robolectric and checks each feature by what it leaves behind: views,
 * log lines, toasts, preferences, started intents and text printed to standard output. A
 * class-wide hook copies System.out into printed, which is cleared before each test. Work on
 * background threads is awaited by polling while idling the main looper. Work on the GL thread is
 * awaited by queueing an empty event behind it. Tests that switch StudioServer or a library flag
 * put it back in finally.
 */
package com.solrolix.game.t4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;
import com.inmobi.monetization.IMInterstitial;
import com.solrolix.game.DHGames;
import com.solrolix.game.ad.AdRatioManager;
import com.solrolix.pay.util.PaymentUtil;
import com.solrolix.pay.util.Purchase;
import com.solrolix.util.ATUtil;
import com.solrolix.util.AdMgr;
import com.solrolix.util.net.SimpleFileDownloadThread;
import com.tapjoy.TapjoyConnect;
import com.vungle.publisher.VunglePub;
import com.vungle.publisher.VungleUtil;
import com.wwcd.util.preference.DefaultPreferenceUtil;

import example.studio.StudioServer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the game's Java side does, each from its start, against the stand-ins in stubs/. What the
 * native stand-in prints is read back from System.out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
	/**
	 * A StringBuffer, because its appends are synchronized and the native side prints from the GL
	 * thread while the test reads.
	 */
	private static final StringBuffer printed = new StringBuffer();

	/** Records what the tests look for and GameActivity leaves unseen. */
	public static class RecordingGameActivity extends GameActivity {
		/**
		 * Synchronized, because the hooks can fire off the test thread.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());

		@Override
		protected void queryInventoryStarted() {
			events.add("inventory started");
		}

		@Override
		protected void queryInventoryFinished(boolean success) {
			events.add("inventory finished " + success);
		}

		@Override
		public void watchComplete(int status) {
			events.add("video " + status);
			// The call goes through to super, so recording changes nothing the game itself sees.
			super.watchComplete(status);
		}
	}

	@BeforeClass
	public static void startStudio() throws Exception {
		// Started once for the class with the ratio strings the settings test reads back; tests
		// that stop it restart it with the same two values.
		StudioServer.start("70_30", "20_80");
		final PrintStream console = System.out;
		// Each byte still reaches the console and is appended to printed. The cast to char keeps
		// only single-byte text readable.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				printed.append((char) b);
			}
		}, true));
	}

	@Before
	public void clearPrinted() {
		// Searches and counts in printed see only the current test's output.
		printed.setLength(0);
	}

	private static GameActivity start() {
		// setup drives create, start, post-create, resume and visible; the activity then gains
		// window focus, as on a real screen.
		return Robolectric.buildActivity(GameActivity.class).setup().windowFocusChanged(true).get();
	}

	private static void idle() {
		// Runs every task queued on the paused main looper, including runOnUiThread posts from
		// background threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Checks up to 400 times at 25 ms intervals, about 10 seconds in all, idling the main
		// looper between checks so posted UI work can land. Fails if the condition never holds.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static int printedCount(String text) {
		// Limit -1 keeps trailing empty pieces, so the piece count is always one more than the
		// match count: "a x b x" split on "x" gives three pieces, count 2. text is a regex, so
		// callers pass plain words.
		return printed.toString().split(text, -1).length - 1;
	}

	/** Runs the event on the GL thread, as the native game calls, after what was queued before. */
	private static void onGlThread(GameActivity activity, final Runnable event) throws InterruptedException {
		// Child 1 of gameLayout is the GLSurfaceView, as the layer test checks. The latch turns
		// the queued event into a wait of at most 5 seconds, and the test fails on timeout.
		final CountDownLatch done = new CountDownLatch(1);
		((GLSurfaceView) activity.gameLayout.getChildAt(1)).queueEvent(() -> {
			event.run();
			done.countDown();
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	private static boolean logged(String tag, String text) {
		// Scans the log entries Robolectric has captured for the tag; a substring match is enough.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
	}

	/** Plays Google Play's part: the stand-in's purchase screen answers the flow that was started. */
	private static void answerPurchase(GameActivity activity) {
		// The request code must be the activity's own, or onActivityResult would hand the result
		// to the base class.
		ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(330, flow.requestCode);
		// The purchase screen is built on a copy of the flow's intent and only created; its result
		// code and result intent then come back as onActivityResult.
		Activity screen = Robolectric.buildActivity(InAppBillingService.PurchaseScreen.class, new Intent(flow.intent)).create().get();
		shadowOf(activity).receiveResult(flow.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static String purchaseData(String orderId, String token) {
		// The minimal purchase JSON with the fields Purchase reads; developerPayload is left out,
		// which optString tolerates.
		return "{\"orderId\":\"" + orderId + "\",\"productId\":\"gem_pack\",\"purchaseToken\":\"" + token + "\"}";
	}

	@Test
	public void gameScreenIsFullscreenWithItsLayersInOrder() {
		GameActivity activity = start();
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// All three flags must be set; the mask keeps other visibility bits out of the comparison.
		int sticky = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;
		assertEquals(sticky, activity.getWindow().getDecorView().getSystemUiVisibility() & sticky);
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

		// The content view's first child is the game layout. Its four layers, bottom to top: text
		// input, GL view, banner holder, and a FrameLayout.
		ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, game.getChildCount());
		assertTrue(game.getChildAt(0) instanceof Cocos2dxEditText);
		assertTrue(game.getChildAt(1) instanceof GLSurfaceView);
		assertTrue(((ViewGroup) game.getChildAt(2)).getChildAt(0) instanceof AdView);
		assertTrue(game.getChildAt(3) instanceof FrameLayout);
	}

	@Test
	public void studioSettingsComeFromTheServerOrElseFromPreferences() throws Exception {
		final GameActivity activity = start();
		// The saved interstitial ratio matching the server's value shows that the settings request
		// completed.
		await(() -> "70_30".equals(DefaultPreferenceUtil.getString(activity, "INTERSTITIAL_AD_RATIO_KEY", "")));
		// Server time follows the clock in seconds; 5 seconds of slack allows for the request's
		// delay.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - DHGames.getServerTime()) < 5);
		// "70_30" splits into 70 for inmobi and 30 for admob.
		assertEquals(70, AdRatioManager.getInterstitialRatio("inmobi"));
		assertEquals(30, AdRatioManager.getInterstitialRatio("admob"));
		assertEquals("20_80", DefaultPreferenceUtil.getString(activity, "VIDEO_RATIO_KEY", ""));
		assertTrue(StudioServer.posts.get("/gameutils/index.php").contains("\"appid\":\"com.zh.game.t4\""));

		// "70" has no second part, so the ratio falls back to an even 50/50 split.
		AdRatioManager.initInterstitialMap("70", false);
		assertEquals(50, AdRatioManager.getInterstitialRatio("inmobi"));
		assertEquals(50, AdRatioManager.getInterstitialRatio("admob"));

		// With the server down, the failure is logged with s=false, and the ratio saved earlier
		// still applies.
		StudioServer.stop();
		try {
			start();
			await(() -> logged("dh", "s=false"));
			assertEquals(70, AdRatioManager.getInterstitialRatio("inmobi"));
		} finally {
			StudioServer.start("70_30", "20_80");
		}
	}

	@Test
	public void bannerIsPlacedByTheGameAndHidden() {
		GameActivity activity = start();
		RelativeLayout adLayout = (RelativeLayout) activity.gameLayout.getChildAt(2);
		assertEquals("PLACEHOLDER_BANNER_AD_UNIT_ID", ((AdView) adLayout.getChildAt(0)).getAdUnitId());
		// The banner holder stays hidden until the game enables it.
		assertEquals(View.GONE, adLayout.getVisibility());

		// Here the first argument shows or hides the banner, and the second chooses centred or
		// left: (1,1) centres it at the bottom, (1,0) puts it bottom-left, (0,1) hides it. Each
		// change is checked after idle.
		AdMgr.enable(1, 1);
		idle();
		int[] rules = ((RelativeLayout.LayoutParams) adLayout.getLayoutParams()).getRules();
		assertEquals(View.VISIBLE, adLayout.getVisibility());
		// getRules holds a non-zero entry for each active rule, so the placement switched away
		// from must be cleared, not just added to.
		assertTrue(rules[RelativeLayout.CENTER_HORIZONTAL] != 0 && rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);

		AdMgr.enable(1, 0);
		idle();
		rules = ((RelativeLayout.LayoutParams) adLayout.getLayoutParams()).getRules();
		assertTrue(rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0 && rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
		assertEquals(0, rules[RelativeLayout.CENTER_HORIZONTAL]);

		AdMgr.enable(0, 1);
		idle();
		assertEquals(View.GONE, adLayout.getVisibility());
	}

	@Test
	public void interstitialFollowsTheRatioAndFallsBackToTheOther() {
		start();
		// "100_0" sends every interstitial to InMobi, and "0_100" sends every one to AdMob.
		AdRatioManager.initInterstitialMap("100_0", false);
		AdMgr.showFullAd();
		idle();
		assertTrue(logged("InMobi", "interstitial shown"));
		assertFalse(logged("AdMob", "interstitial shown"));

		AdRatioManager.initInterstitialMap("0_100", false);
		AdMgr.showFullAd();
		idle();
		assertTrue(logged("AdMob", "interstitial shown"));

		// Clears earlier log entries, so the checks below see only the new activity's lines.
		ShadowLog.reset();
		// When InMobi has no fill, the full ad still comes from AdMob even under a 100_0 ratio.
		IMInterstitial.noFill = true;
		try {
			start();
			AdRatioManager.initInterstitialMap("100_0", false);
			AdMgr.showFullAd();
			idle();
			assertFalse(logged("InMobi", "interstitial shown"));
			assertTrue(logged("AdMob", "interstitial shown"));
		} finally {
			IMInterstitial.noFill = false;
		}
	}

	@Test
	public void videoReachesTheGameOnlyWhenWatched() throws Exception {
		// The recording subclass keeps every watchComplete status in order.
		ActivityController<RecordingGameActivity> controller = Robolectric.buildActivity(RecordingGameActivity.class).setup();
		RecordingGameActivity activity = controller.get();
		// Setup resumes the activity, and the resume must be passed on to VunglePub.
		assertTrue(logged("VunglePub", "onResume"));
		assertEquals(1, VungleUtil.isVideoAdAvailable());
		VungleUtil.playVideoAd();
		idle();
		// A fully watched video must reach the native side through nCompletedVideo.
		await(() -> printed.indexOf("native nCompletedVideo") >= 0);

		// Playable when the game asks, gone when the UI thread plays it.
		onGlThread(activity, VungleUtil::playVideoAd);
		VunglePub.noFill = true;
		try {
			idle();
			onGlThread(activity, () -> {});
		} finally {
			VunglePub.noFill = false;
		}
		// skip makes the next play end as cancelled.
		VunglePub.skip = true;
		try {
			VungleUtil.playVideoAd();
			idle();
			onGlThread(activity, () -> {});
		} finally {
			VunglePub.skip = false;
		}
		// Events 0 and 1 are the inventory hooks, so statuses start at index 2: the finished
		// watch, the no-fill play, then the skip. Only the finished one is printed natively, hence
		// a count of 1.
		assertEquals(Arrays.asList("video 0", "video 2", "video 1"), activity.events.subList(2, 5));
		assertEquals(1, printedCount("native nCompletedVideo"));

		// Pausing must reach VunglePub as well.
		controller.pause();
		assertTrue(logged("VunglePub", "onPause"));
	}

	@Test
	public void tapjoyPointsBecomeDiamondsOnce() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// Points awarded on the Tapjoy side are collected when the activity resumes.
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(50);
		controller.pause().resume();
		idle();
		// The toast names the same amount that the native side adds as diamonds.
		assertEquals("Got 50 diamond!", ShadowToast.getTextOfLatestToast());
		await(() -> printed.indexOf("native nativeAddDiamond: 50 diamonds added") >= 0);

		// A second resume with nothing new must neither toast nor add. The empty GL event first
		// lets any queued native call run.
		int toasts = ShadowToast.shownToastCount();
		controller.pause().resume();
		idle();
		onGlThread(controller.get(), () -> {});
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(1, printedCount("nativeAddDiamond"));
	}

	@Test
	public void offerWallNeedsAGoodTapjoyConnect() {
		start();
		ATUtil.openOfferWall();
		assertTrue(logged("Tapjoy", "offer wall shown"));

		// The static success flag and the connect switch are both set, so the next start cannot
		// connect.
		GameActivity.tapjoyConnectSucess = false;
		TapjoyConnect.failConnect = true;
		try {
			GameActivity activity = start();
			ATUtil.openOfferWall();
			idle();
			// With a failed connect, the offer wall gives way to a long toast, and the banner
			// still sits in its holder.
			assertEquals("Tapjoy init error", ShadowToast.getTextOfLatestToast());
			assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
			assertTrue(((ViewGroup) activity.gameLayout.getChildAt(2)).getChildAt(0) instanceof AdView);
		} finally {
			TapjoyConnect.failConnect = false;
		}
	}

	@Test
	public void eachResumeReachesTheRatingCall() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// The empty GL event waits for the rating call queued at start; each further resume queues
		// one more.
		onGlThread(controller.get(), () -> {});
		assertEquals(1, printedCount("native nOnRated"));
		controller.pause().resume();
		onGlThread(controller.get(), () -> {});
		assertEquals(2, printedCount("native nOnRated"));
	}

	@Test
	public void purchaseReachesTheGameOnlyPaidVerifiedNewAndChecked() throws Exception {
		GameActivity activity = start();
		PaymentUtil.pay("gem_pack");
		idle();
		answerPurchase(activity);

		// This purchase's signature does not verify with the game's key. It is refused before
		// buyItemFinished, so the native check never prints.
		InAppBillingService.handBackPurchase(purchaseData("o1", "t1"), "c2lnbmF0dXJl");
		PaymentUtil.pay("gem_pack");
		idle();
		answerPurchase(activity);
		assertFalse(printed.indexOf("native nVP") >= 0);

		// Behind the signature check: the order is new, then seen; the native check refuses it.
		activity.buyItemFinished(new Purchase(purchaseData("o2", "t2")));
		activity.buyItemFinished(new Purchase(purchaseData("o2", "t2")));
		// The refusal prints once; the repeated call stops before the native check.
		assertEquals(1, printedCount("native nVP: order o2 refused"));
		onGlThread(activity, () -> {});
		// With the order refused, no payment reaches the game, even after queued GL work has run.
		assertFalse(printed.indexOf("nPaidOk") >= 0);

		// Called with product, order, token and payload, it ends in nPaidOk on another thread,
		// hence the await.
		activity.buyItemFinished("gem_pack", "o1", "t1", "");
		await(() -> printed.indexOf("native nPaidOk: product gem_pack paid, order o1, token t1") >= 0);
	}

	@Test
	public void inventoryIsQueriedAtStart() {
		RecordingGameActivity activity = Robolectric.buildActivity(RecordingGameActivity.class).setup().get();
		// The two inventory hooks come first, in order, and report success.
		assertEquals(Arrays.asList("inventory started", "inventory finished true"), activity.events.subList(0, 2));
	}

	@Test
	public void consumeReachesGooglePlay() {
		GameActivity activity = start();
		InAppBillingService.handBackPurchase(purchaseData("o3", "t3"), "c2lnbmF0dXJl");
		PaymentUtil.pay("gem_pack");
		idle();
		answerPurchase(activity);
		// After purchase o3 is handed back, the owned list holds exactly one entry with token t3;
		// consuming by that token must remove it.
		assertEquals(1, InAppBillingService.getPurchases("com.zh.game.t4").stream().filter(p -> p[0].contains("t3")).count());
		ATUtil.consumePurchase("o3", "t3");
		assertEquals(0, InAppBillingService.getPurchases("com.zh.game.t4").stream().filter(p -> p[0].contains("t3")).count());
	}

	@Test
	public void fileDownloadChecksTheMd5() throws Exception {
		// Each case checks the success flag, the echoed URL and the bytes. The right digest gives
		// the image; a wrong digest still hands over the bytes, but with false. A missing file and
		// an unreachable port give a zero-length array.
		byte[] image = Files.readAllBytes(Paths.get("stubs/promotion.png"));
		String url = "http://games.studio.example/files/promotion.png";
		assertDownload(url, StudioServer.md5(image), true, image);
		assertDownload(url, "0123456789abcdef0123456789abcdef", false, image);
		assertDownload("http://games.studio.example/files/missing.png", StudioServer.md5(image), false, new byte[0]);
		assertDownload("http://games.studio.example:81/files/promotion.png", StudioServer.md5(image), false, new byte[0]);

		final BlockingQueue<Boolean> results = new LinkedBlockingQueue<Boolean>();
		// The crosspromotion package's thread class must also report the failure, and stop after
		// its one-shot task.
		com.solrolix.crosspromotion.util.net.SimpleFileDownloadThread thread = new com.solrolix.crosspromotion.util.net.SimpleFileDownloadThread();
		thread.init();
		thread.downloadFileToMemoryAsync("http://games.studio.example:81/files/promotion.png", StudioServer.md5(image), (ok, doneUrl, bytes) -> results.add(ok), true);
		// poll returns null on timeout, which fails the comparison with false.
		assertEquals(false, results.poll(10, TimeUnit.SECONDS));
		thread.join(10000);
		assertFalse(thread.isAlive());
	}

	/**
	 * Each download gets its own thread with the one-shot flag; the join then shows that the
	 * thread ended after reporting.
	 */
	private static void assertDownload(String url, String md5, boolean succeed, byte[] data) throws Exception {
		final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
		SimpleFileDownloadThread thread = new SimpleFileDownloadThread();
		thread.init();
		thread.downloadFileToMemoryAsync(url, md5, (ok, doneUrl, bytes) -> results.add(new Object[] { ok, doneUrl, bytes }), true);
		Object[] result = results.poll(10, TimeUnit.SECONDS);
		assertEquals(succeed, result[0]);
		assertEquals(url, result[1]);
		assertArrayEquals(data, (byte[]) result[2]);
		thread.join(10000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void crossPromotionShowsTheCheckedImageAndOpensItsStorePage() throws Exception {
		final GameActivity activity = start();
		// The offer arrives through two background requests and a UI post, so the test polls for
		// the image view.
		await(() -> activity.featureLayout.getChildCount() == 1);
		assertTrue(StudioServer.posts.get("/crosspromotion/index.php").contains("com.zh.game.t4"));
		// A tap must start the store intent and remove the image.
		activity.featureLayout.getChildAt(0).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=example.studio.promoted", store.getDataString());
		assertEquals(0, activity.featureLayout.getChildCount());

		// A digest that does not match the served image makes the download fail, so the feature
		// layout must stay empty.
		StudioServer.imageMd5 = "0123456789abcdef0123456789abcdef";
		try {
			final GameActivity other = start();
			await(() -> logged("SimpleFileDownloadThread", "invalid file content"));
			idle();
			assertEquals(0, other.featureLayout.getChildCount());
		} finally {
			// Restarted in finally with the class's ratio strings, so later tests run against a
			// restarted server.
			StudioServer.start("70_30", "20_80");
		}
	}
}
