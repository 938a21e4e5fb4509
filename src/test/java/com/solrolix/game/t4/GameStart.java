/*
 * Starts the server before building the activity, so that requests sent during set-up find it
 * listening. It then alternates real sleeps with main-looper idling until both awaited signals
 * appear or the rounds run out, and draws and reports the window in whatever state it then has,
 * even after a timeout.
 */
package com.solrolix.game.t4;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.solrolix.game.DHGames;

import example.studio.StudioServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see the README): the stand-in studio server, then GameActivity launched through
 * Robolectric up to resumed with window focus, its log on the console, and a picture of its window
 * in target/screen.png once the studio's reply and the cross-promotion have come.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		StudioServer.start("70_30", "20_80");
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().windowFocusChanged(true).get();
		// Each round sleeps 50 ms so background threads can progress, then advances the main
		// looper's clock 50 ms to run what they posted; 200 rounds cap the real wait near 10 s.
		for (int i = 0; i < 200 && (DHGames.getServerTime() == 0 || activity.featureLayout.getChildCount() == 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// One last idle runs tasks posted during the final round before the window is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View window = activity.getWindow().getDecorView();
		// A view never laid out has width or height 0, and createBitmap rejects that with an
		// exception.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("server time " + DHGames.getServerTime() + ", promotions shown "
				+ activity.featureLayout.getChildCount() + ", window written to target/screen.png");
		StudioServer.stop();
	}
}
