/*
 * Runs the real Hearts service through WallpaperHost and checks what reaches the shadowed screen.
 * It covers frame timing, how drawn hearts' colours compare with the background bitmap, when the
 * frame loop stops, the background size after rotation, and the one-frame scroll push. Frames are
 * counted from the surface's post counter while the main looper's clock is advanced, so every
 * count depends on how much time a test lets pass.
 */
package chris.cooper.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperSurface.class)
public class HeartsTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own host and its own
	 * started engine.
	 */
	private final WallpaperHost host = new WallpaperHost();

	@Test
	public void shownWallpaperDrawsMovingMagentaHeartsOnTheBackgroundEvery16ms() {
		host.start();
		// start() has already drawn the first frame; at one frame per 16 ms, 160 ms gives 160 / 16
		// = 10 more.
		assertEquals(10, host.runFrames(160));
		// Copied because each frame draws over the same screen bitmap in place, so a plain
		// reference would change with it.
		Bitmap before = host.surface.screen.copy(Bitmap.Config.ARGB_8888, false);
		assertEquals(1, host.runFrames(16));

		Bitmap screen = host.surface.screen;
		Bitmap background = host.hearts.background;
		int backgroundPixels = 0;
		int heartPixels = 0;
		for (int y = 0; y < screen.getHeight(); y++) {
			for (int x = 0; x < screen.getWidth(); x++) {
				int under = background.getPixel(x, y);
				int pixel = screen.getPixel(x, y);
				// An unchanged pixel counts as background; any changed one must be a heart blended
				// over it, with red and blue no lower and green no higher.
				if (pixel == under) {
					backgroundPixels++;
				} else {
					// Magenta over the background: every channel moves toward magenta.
					assertTrue(Integer.toHexString(pixel) + " over " + Integer.toHexString(under),
							Color.red(pixel) >= Color.red(under) && Color.blue(pixel) >= Color.blue(under)
							&& Color.green(pixel) <= Color.green(under));
					heartPixels++;
				}
			}
		}
		// Hearts must cover some but less than half of the screen.
		assertTrue(backgroundPixels > heartPixels);
		assertTrue(heartPixels > 0);
		assertFalse(screen.sameAs(before));
	}

	@Test
	public void framesStopWhenHiddenOrTheSurfaceOrEngineIsDestroyed() {
		host.start();
		// While hidden, no frame may be posted even over a whole second.
		host.engine.onVisibilityChanged(false);
		assertEquals(0, host.runFrames(1000));

		host.engine.onVisibilityChanged(true);
		assertTrue(host.runFrames(100) > 0);
		host.engine.onSurfaceDestroyed(host.holder);
		assertEquals(0, host.runFrames(1000));

		// Showing the engine again restarts drawing even after the surface was destroyed, because
		// the shadow still hands out its old bitmap.
		host.engine.onVisibilityChanged(true);
		assertTrue(host.runFrames(100) > 0);
		host.engine.onDestroy();
		assertEquals(0, host.runFrames(1000));
	}

	@Test
	public void rotationRebuildsTheBackgroundAtTheRotatedScreenSize() {
		host.start();
		// The default display is portrait, so the first background is taller than wide.
		assertTrue(host.hearts.background.getWidth() < host.hearts.background.getHeight());

		host.rotate();
		assertTrue(host.surface.screen.getWidth() > host.surface.screen.getHeight());
		assertEquals(host.surface.screen.getWidth(), host.hearts.background.getWidth());
		assertEquals(host.surface.screen.getHeight(), host.hearts.background.getHeight());
	}

	@Test
	public void scrollingTheHomeScreenPushesTheHeartsOnceByTheOffsetChange() {
		host.start();
		// The x offset moves from 0 to 0.5, with the pixel offset going to -160.
		host.engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, -160, 0);
		host.runFrames(16);
		// After the next frame the hearts carry a scroll speed of -24; one frame later it is back
		// to 0, so the push lasts one frame only.
		assertEquals(-24f, Flake.scrollSpeed, 0.001f);
		host.runFrames(16);
		assertEquals(0f, Flake.scrollSpeed, 0f);
	}
}
