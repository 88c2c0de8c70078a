package chris.cooper.hearts;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

/**
 * One heart sprite with its own position, speed, scale and alpha. updateFlake moves it and draws
 * it once per frame.
 */
public class Flake {

	// Speed at which to scroll the screen left/right. This is updated in the
	// drawFrame() method in the engine, and is derived from the difference
	// between the old offset of the wallpaper and the new offset.
	static float scrollSpeed;

	// Intialising our sprite resource (which will hold the flake image) and its
	// variations
	private Bitmap flakeImage;
	private Bitmap flakeImageTemp;

	// Initialising our vector to hold the size of the flake
	private Point actualFlakeSize;

	// Flake position and X/Y speed values
	private float flakeY;
	private float flakeX;
	private float flakeSpeedY;
	private float flakeSpeedX;

	// These variables relate to the alpha of the snowflake
	private float alphaSpeed;
	private int alpha;

	// This is the scale that is applied to the flake
	private float flakeScale;

	private float changeY;

	// The actual paint used to draw the flake with.
	private Paint paint = new Paint();

	Flake(Random random, Resources res, Canvas c) {

		// This colour is what shows on screen, because the image is reduced to an alpha-only mask
		// at the end of the constructor.
		paint.setColor(Color.MAGENTA);

		// Randomly choose one of the three flake images to use
		int flakeType = random.nextInt(3);
		switch (flakeType) {
		case 0:
			flakeImageTemp = BitmapFactory.decodeResource(res,
					R.drawable.heart1);
			break;
		case 1:
			flakeImageTemp = BitmapFactory.decodeResource(res,
					R.drawable.heart2);
			break;
		case 2:
			flakeImageTemp = BitmapFactory.decodeResource(res,
					R.drawable.heart3);
			break;
		}

		// Creating a scale for the flake between 0.5 and 0.9
		flakeScale = (random.nextFloat() * 0.4f) + 0.5f;

		// Working out the point we'll use to scale the snowflake correctly
		actualFlakeSize = new Point((int) (flakeImageTemp.getWidth() * flakeScale),
				(int) (flakeImageTemp.getHeight() * flakeScale));

		// Applying the scale to the current snowflake type image
		flakeImage = Bitmap.createScaledBitmap(flakeImageTemp,
				actualFlakeSize.x, actualFlakeSize.y, true);

		// Freeing the unscaled snowflake image
		flakeImageTemp.recycle();
		// After this the bitmap holds only alpha, so the paint colour and alpha decide how the
		// heart looks.
		flakeImage = flakeImage.extractAlpha();
		
		initialiseNewFlake(random, res, c);


		// This overrides the bottom-edge Y set by initialiseNewFlake, so the first frame shows
		// hearts spread over the whole height. For a height of 800 and a sprite height of 40, Y
		// falls in -40..839.
		flakeY = random.nextInt(c.getHeight() + actualFlakeSize.y * 2 ) - actualFlakeSize.y;
		flakeSpeedX = (random.nextFloat()-0.5f) * 2 ;
	}

	/**
	 * Respawns the heart at the bottom edge with a new X, a fall speed of 3..6 and an alpha of
	 * 0..254. Scale, image and X speed are kept.
	 */
	private void initialiseNewFlake(Random random, Resources res, Canvas c) {

		// RANDOMLY setting an X position for the snowflake (taking into
		// consideration its size so it may start partly off screen)
		flakeX = random.nextInt(c.getWidth() + actualFlakeSize.x * 2) - actualFlakeSize.x;
		// Setting the Y position for the snowflake (bottom of the screen)
		flakeY = c.getHeight();
		// Generating a randomn Y speed
		flakeSpeedY = (random.nextFloat() * 3) + 3;
		// Generating a random alpha initial value
		alpha = random.nextInt(255);
		// Generating a random alpha speed value
		alphaSpeed = (random.nextFloat() )-0.5f ;
		
	}

	/**
	 * new Flake on switch
	 */
	public void switchOrientationNewFlake(Random random, Canvas c) {

		// Only the position is reshuffled for the new canvas size. Speeds and alpha carry over.
		flakeX = random.nextInt(c.getWidth() + actualFlakeSize.x * 2) - actualFlakeSize.x;
		flakeY = random.nextInt(c.getHeight() + actualFlakeSize.y * 2) - actualFlakeSize.y;

		
	}

	/**
	 * This method CAN modify the movement of the flake based on how far the
	 * user has swiped on the screen
	 * 
	 * @param newSpeed
	 *            The new speed to apply to the X movement
	 */
	public void changeDirection(int newSpeed) {
		// A swipe value of 10 adds 1.2 to the X speed.
		flakeSpeedX += newSpeed * 0.12f;
	}

	public void updateFlake(Random random, Resources res, Canvas c) {
		// changing Fall Speed to simulate depth in tabs

		// Change the base fall speed up or down a little bit
		changeY = ((random.nextFloat() * 0.2f) - 0.1f);

		// If the base fall speed is large enough and the change would
		// increase it, prevent the change
		if ((flakeSpeedY > 5f) && (changeY > 0)) {
			// These are soft bounds, not clamps. A respawn can start the speed as high as 6, so
			// above 5 it can only drift down. Small overshoots such as 5.09 or 0.95 are possible.
			changeY = 0f;
		}

		// If the base fall speed is small enough and the change would
		// decrease it, prevent the change
		if ((flakeSpeedY < 1f) && (changeY < 0)) {
			changeY = 0f;
		}

		// Apply the speed change to the Y axis
		flakeSpeedY = flakeSpeedY + changeY;

		// Randomly change the flakes X speed
		flakeSpeedX = flakeSpeedX + ((random.nextFloat() - 0.5f) * 0.5f);

		// If the flake's X speed is high enough, gradually scale it back so
		// it's more sedate
		if (Math.abs(flakeSpeedX) > 3) {
			// This damps the speed by 3% per frame while its magnitude is over 3, so 4 becomes
			// 3.88.
			flakeSpeedX = flakeSpeedX * 0.97f;
		}

		// Updating the X speed based on how much we've scrolled the wallpaper
		flakeSpeedX = flakeSpeedX + scrollSpeed;

		// decrementing the Y position based on the Y speed
		flakeY = flakeY - flakeSpeedY;
		flakeX = flakeX + flakeSpeedX;

		alphaSpeed = alphaSpeed + (random.nextFloat() * 2.5f) - 1.25f;
		// The cast truncates toward zero, so an alphaSpeed under about 1.67 in magnitude leaves
		// alpha unchanged this frame.
		alpha = alpha + (int) (alphaSpeed * 0.6f);

		// Stopping alphaSpeed does not clamp alpha. The next frame's noise can still push it a
		// little past 40 or 165.
		if ((alpha < 40) && (alphaSpeed < 0)) {
			alphaSpeed = 0;
		}
		if ((alpha > 165) && (alphaSpeed > 0)) {
			alphaSpeed = 0;
		}
		paint.setAlpha(alpha);
		// Wrapping the flake around horizontally

		if (flakeX > c.getWidth())
			flakeX = -actualFlakeSize.x;
		// The heart wraps to fully off the opposite edge, so it slides back in rather than popping
		// into view.
		if (flakeX < -actualFlakeSize.x)
			flakeX = c.getWidth();

		// Check to see if we have passed the top of the screen and so
		// restart
		if (flakeY < -actualFlakeSize.y ) {
			
			// This runs only once the heart is entirely above the top edge.
			initialiseNewFlake(random, res, c);
			
		}

		// Drawing the flake to the canvas
		c.drawBitmap(flakeImage, flakeX, flakeY, paint);

	}

}
