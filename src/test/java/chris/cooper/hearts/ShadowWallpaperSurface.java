/*
 * Takes over canvas locking on the engine's surface holder. giveSurface must run before the engine
 * draws, because until then lockCanvas returns null. Each unlockCanvasAndPost only bumps a
 * counter, which the host reads to count frames.
 */
package chris.cooper.hearts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The wallpaper system's surface for an engine's SurfaceHolder. Robolectric never attaches the
 * engine to a window, so this hands out a screen-sized bitmap and counts the frames posted to it.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowWallpaperSurface {

	/**
	 * Replaced, not resized, by each giveSurface call; the tests read it directly as the visible
	 * screen.
	 */
	Bitmap screen;
	int framesPosted;

	/** Hands over a new surface of the display's current size. */
	void giveSurface() {
		Point size = new Point();
		((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRealSize(size);
		screen = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
	}

	@Implementation
	protected Canvas lockCanvas() {
		// Every lock wraps the same bitmap, so each frame draws over the previous frame's pixels.
		return screen == null ? null : new Canvas(screen);
	}

	@Implementation
	protected void unlockCanvasAndPost(Canvas canvas) {
		// The canvas is ignored: its drawing has already landed in screen.
		framesPosted++;
	}
}
