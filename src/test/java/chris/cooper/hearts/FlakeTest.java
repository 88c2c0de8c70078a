/*
 * Drives a single Flake frame by frame on a fake canvas that only records the last bitmap and
 * position drawn, and checks where a heart reappears when it leaves the screen. Each loop runs
 * until the recorded coordinate stops moving in its expected direction; that frame is the one
 * where the heart wrapped. The test then checks the new position and the one just before it.
 * Flake.scrollSpeed is static and shared, so each case sets it and every test resets it
 * afterwards.
 */
package chris.cooper.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlakeTest {

	/** A screen of the given size that records where the heart is drawn. */
	static class RecordingCanvas extends Canvas {
		final int width;
		final int height;
		/**
		 * Overwritten by every drawBitmap call, so after an update they hold that frame's heart
		 * position and bitmap; they read 0 and null until something is drawn.
		 */
		float left;
		float top;
		Bitmap heart;

		RecordingCanvas(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			// Nothing is painted, only recorded, so the canvas never needs a backing bitmap.
			this.heart = bitmap;
			this.left = left;
			this.top = top;
		}
	}

	private final Resources res = RuntimeEnvironment.getApplication().getResources();
	/**
	 * Seeded, so Flake gets the same random values on every run and each loop ends after the same
	 * number of frames.
	 */
	private final Random random = new Random(1);

	@After
	public void stopScrolling() {
		// A speed left over from one test would keep pushing hearts sideways in later tests, since
		// the field is static.
		Flake.scrollSpeed = 0;
	}

	@Test
	public void heartsComeBackAtTheBottomOnceWhollyAboveAndWrapRoundTheSides() {
		RecordingCanvas c = new RecordingCanvas(100, 400);
		Flake flake = new Flake(random, res, c);
		// One update first, so c.top holds a drawn position before the loop reads it into
		// previous.
		flake.updateFlake(random, res, c);
		float previous;
		do {
			previous = c.top;
			flake.updateFlake(random, res, c);
		} while (c.top < previous);
		assertEquals(c.height, c.top, 0f);
		// It rose at most about 6 px a frame, and was still touching the screen the frame before.
		assertTrue(previous >= -c.heart.getHeight() && previous < 7 - c.heart.getHeight());

		// The canvas is very tall so the heart keeps rising without wrapping at the top while it
		// crosses the 100 px width.
		c = new RecordingCanvas(100, 100000);
		// With a positive speed, left grows every frame until it jumps back to minus the heart's
		// width, just off the left edge.
		Flake.scrollSpeed = 5;
		flake = new Flake(random, res, c);
		flake.updateFlake(random, res, c);
		do {
			previous = c.left;
			flake.updateFlake(random, res, c);
		} while (c.left > previous);
		assertTrue(previous <= c.width);
		assertEquals(-c.heart.getWidth(), c.left, 0f);

		// A negative speed runs the other way: left shrinks until the heart reappears at left =
		// width, just off the right edge.
		Flake.scrollSpeed = -5;
		flake = new Flake(random, res, c);
		flake.updateFlake(random, res, c);
		do {
			previous = c.left;
			flake.updateFlake(random, res, c);
		} while (c.left < previous);
		assertTrue(previous >= -c.heart.getWidth());
		assertEquals(c.width, c.left, 0f);
	}
}
