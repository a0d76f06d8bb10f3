package com.beldavan.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's surface: Robolectric's own SurfaceView holder returns no canvas, so
 * this one draws each frame on a display-sized Bitmap and keeps the last posted frame.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
	private Bitmap back;
	private Bitmap front;
	private int frames;

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			if (back == null) {
				DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
				back = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
				front = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(back);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (ShadowBitmapSurfaceView.this) {
				new Canvas(front).drawBitmap(back, 0, 0, null);
				frames++;
			}
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	/** The last frame posted, or null before the first. */
	public synchronized Bitmap getFrame() {
		return front == null ? null : front.copy(Bitmap.Config.ARGB_8888, false);
	}

	public synchronized int getFrames() {
		return frames;
	}
}
