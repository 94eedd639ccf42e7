package com.beltabex.andro.kalah;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Test-side stand-in for the device's surface, not the project's code: Robolectric's SurfaceView
 * holder gives no canvas and reports no surface. This one hands out a Canvas over a Bitmap of the
 * view's size, one drawer at a time, and tells its callbacks, as Android does, that the surface
 * is created and changed once the view is laid out and shown, changed again when its size changes,
 * and destroyed when the view is hidden or detached.
 */
@Implements(SurfaceView.class)
public class ShadowDeviceSurfaceView extends ShadowSurfaceView {
	@RealObject SurfaceView view;
	final DeviceHolder holder = new DeviceHolder();
	boolean listening;

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		if (!listening) {
			listening = true;
			view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
				if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
					holder.change(view.getWidth(), view.getHeight());
				} else {
					holder.destroy();
				}
			});
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				public void onViewAttachedToWindow(View v) {}
				public void onViewDetachedFromWindow(View v) { holder.destroy(); }
			});
		}
	}

	/** What the screen shows of this view, or null without a surface. */
	public Bitmap getScreen() {
		return holder.bitmap;
	}

	class DeviceHolder implements SurfaceHolder {
		final List<Callback> callbacks = new CopyOnWriteArrayList<>();
		final ReentrantLock lock = new ReentrantLock();
		volatile Bitmap bitmap;

		void change(int width, int height) {
			if (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height) {
				return;
			}
			boolean created = bitmap == null;
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (Callback callback : callbacks) {
				if (created) callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		void destroy() {
			if (bitmap != null) {
				for (Callback callback : callbacks) callback.surfaceDestroyed(this);
				bitmap = null;
			}
		}

		@Override public void addCallback(Callback callback) { callbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) {}
		@Override public void setFixedSize(int width, int height) {}
		@Override public void setSizeFromLayout() {}
		@Override public void setFormat(int format) {}
		@Override public void setKeepScreenOn(boolean screenOn) {}
		@Override public Surface getSurface() { return null; }

		@Override
		public Rect getSurfaceFrame() {
			Bitmap b = bitmap;
			return b == null ? new Rect() : new Rect(0, 0, b.getWidth(), b.getHeight());
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			lock.lock();
			Bitmap b = bitmap;
			if (b == null) {
				lock.unlock();
				return null;
			}
			Canvas canvas = new Canvas(b);
			if (dirty != null) canvas.clipRect(dirty);
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
		}
	}
}
