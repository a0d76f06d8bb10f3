/*
 * Runs one full game session under Robolectric: builds and sets up StageActivity, calls
 * surfaceCreated on every callback of the Bitmap surface's holder, plays the touch script from the
 * play property, waits out play.seconds, then calls surfaceDestroyed. It then writes the last
 * posted frame as a PNG to play.out and prints the frame count, whether the activity finished and
 * the stored preferences in key order.
 */
package com.beldavan.stage;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.beldavan.ninjasky.R;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the game as Android would, with Robolectric as the host: StageActivity on a 480x854
 * display, a Bitmap surface (ShadowBitmapSurfaceView), the touch script of -Dplay, then the last
 * frame as a PNG. Not a test; run it with: mvn -q test -Dtest=StageLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp", shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageLauncher {

	@Test
	public void play() throws Exception {
		ActivityController<StageActivity> controller = Robolectric.buildActivity(StageActivity.class).setup();
		StageActivity activity = controller.get();
		ShadowBitmapSurfaceView surface = Shadow.extract(activity.findViewById(R.id.surfaceView));
		ShadowSurfaceView.FakeSurfaceHolder holder = surface.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}

		// The deadline is set before the script runs, so script time counts toward play.seconds
		// (default 8); if the script takes longer, the final wait gets a negative time and returns
		// at once.
		long end = System.currentTimeMillis() + (long) (Double.parseDouble(System.getProperty("play.seconds", "8")) * 1000);
		// Steps are comma-separated, either back or left/right followed by a hold time in ms, e.g.
		// left 500,right 300,back; other words are skipped, and the empty default yields one empty
		// step that does nothing.
		for (String step : System.getProperty("play", "").split(",")) {
			String[] words = step.trim().split("\\s+");
			if (words[0].equals("back")) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (words[0].equals("left") || words[0].equals("right")) {
				// Touches the left or right quarter at 85% of the height: on 480x854 that is x 120
				// or 360, y 725.9.
				float x = activity.getDispWidth() * (words[0].equals("left") ? 0.25f : 0.75f);
				float y = activity.getDispHeight() * 0.85f;
				touch(activity, MotionEvent.ACTION_DOWN, x, y);
				waitFor(activity, Long.parseLong(words[1]));
				touch(activity, MotionEvent.ACTION_UP, x, y);
			}
		}
		waitFor(activity, end - System.currentTimeMillis());

		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		Thread.sleep(100);
		// As on a device, a finished activity is destroyed.
		if (activity.isFinishing()) {
			controller.destroy();
		}

		String out = System.getProperty("play.out", "target/stage.png");
		// Null when no frame was posted, and then no file is written.
		Bitmap frame = surface.getFrame();
		if (frame != null) {
			try (FileOutputStream file = new FileOutputStream(out)) {
				frame.compress(Bitmap.CompressFormat.PNG, 100, file);
			}
		}
		System.out.println("frames drawn: " + surface.getFrames() + (frame != null ? ", last frame: " + out : ""));
		System.out.println("activity finished: " + activity.isFinishing());
		// Copied into a TreeMap so the keys print in sorted order.
		Map<String, ?> prefs = new TreeMap<>(activity.getSharedPreferences("preference", StageActivity.MODE_PRIVATE).getAll());
		System.out.println("preference: " + prefs);
	}

	private static void touch(StageActivity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	// Lets the game thread run for ms milliseconds, or until the activity finishes.
	private static void waitFor(StageActivity activity, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Idling the main looper on each 20 ms poll runs tasks queued on the main thread
			// during the wait.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
