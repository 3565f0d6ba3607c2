// Stand-in for the phone's surface under Robolectric, the host here: a shadow of SurfaceView,
// registered in src/test/resources/robolectric.properties. Robolectric's own shadow never creates
// a surface and its holder's lockCanvas() returns null.
package phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

@Implements(SurfaceView.class)
public class ShadowSurfaceView extends ShadowView {
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected void onAttachedToWindow() {
		DisplayMetrics dm = realView.getResources().getDisplayMetrics();
		holder.frame = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, holder.format, dm.widthPixels, dm.heightPixels);
		}
	}

	@Implementation
	protected void onDetachedFromWindow() {
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
			callback.surfaceDestroyed(holder);
		}
	}

	/** A surface the size of the screen; each posted frame is kept until the next one. */
	public static class Holder implements SurfaceHolder {
		final List<Callback> callbacks = new ArrayList<>();
		Rect frame = new Rect();
		int format;
		private Bitmap drawing;
		private Bitmap posted;

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
			this.format = format;
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public synchronized Canvas lockCanvas() {
			if (drawing == null) {
				drawing = Bitmap.createBitmap(Math.max(1, frame.width()), Math.max(1, frame.height()),
						Bitmap.Config.ARGB_8888);
			}
			return new Canvas(drawing);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			Bitmap shown = posted;
			posted = drawing;
			drawing = shown;
		}

		@Override
		public Rect getSurfaceFrame() {
			return frame;
		}

		@Override
		public Surface getSurface() {
			// Returns null in this stub, unlike Android, whose holder gives the view's Surface.
			return null;
		}
	}
}
