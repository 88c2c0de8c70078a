package chris.cooper.hearts;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Random;

/**
 * Live wallpaper that draws a background image with multiple floating hearts
 * on top of it, rendered using the Android Canvas.
 */
public class Hearts extends WallpaperService {
	
	/**
	 * Created with the service, so drawFrame runs on the thread whose looper this Handler uses.
	 */
	private final Handler mHandler = new Handler();
	public static Point backgroundSize;
	Bitmap background;
	public static Paint backgroundPaint;
	private Display display;
	public static Rect globalCanvasSize;
	public static int maxScreenSize = 0;
	public static boolean LANDSCAPE = false;
	public static boolean landscapeMode = false;
	

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public Engine onCreateEngine() {
		return new HeartsEngine();
	}
	/**
	 * Starts from the metrics size, which can exclude system decorations. It then tries the raw or
	 * real size. If the reflective call fails, the metrics values are kept. The background is
	 * scaled to the result.
	 */
	public void calculateGlobalCanvasSize(){
		int w = 0;
        int h = 0;
		DisplayMetrics dm = new DisplayMetrics();
		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(dm);

	    w = dm.widthPixels;
	    h = dm.heightPixels;

        // Use the raw screen size including system decorations where available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                w = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                h = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }

            catch (Exception ignored)
            {
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                w = realSize.x;
                h = realSize.y;
            }

            catch (Exception ignored)
            {
            }
        }

        // Stored statically and read by generateBackgroundGraphic, so this method must run before
        // that one.
        globalCanvasSize = new Rect(0, 0, w, h);

        Log.e("Screen Size =====>",w+" : "+h);
	}

	/**
	 * Draws 40 hearts over the background. While visible, the frame re-posts itself every 16 ms,
	 * about 60 frames a second.
	 */
	class HeartsEngine extends Engine {

		// A paint brush
				private final Paint backgroundPaint = new Paint();
				Resources res = getResources();
				private Canvas c;
				// The amount of snow to draw
				private final int amountOfFlakes = 40;

				// An array for storing the snowflakes
				public Flake[] flakeArray = new Flake[amountOfFlakes];

				// Random number generator
				Random random = new Random();

				// Current and old offset for scrolling the background
				float mXOffset;
				float mYOffset;
				private float oldScreen;

				// The screen surface on which to draw
				final SurfaceHolder holder;
		// The runnable for the thread
		private final Runnable mDrawFrame = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		HeartsEngine() {
			holder = getSurfaceHolder();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the self-re-posting draw loop. Without this it would keep running after the
			// engine is gone.
			mHandler.removeCallbacks(mDrawFrame);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				// Starts the loop. drawFrame keeps it going by re-posting itself.
				mHandler.post(mDrawFrame);
			} else {

				mHandler.removeCallbacks(mDrawFrame);

			}
		}
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			super.onSurfaceChanged(holder, format, width, height);

			try {
				calculateGlobalCanvasSize();
				// Lock the canvas ready to draw
				c = holder.lockCanvas();

				// Make sure the canvas has been successfully retreived
				if (c != null) {
					
					// This assumes onSurfaceCreated already filled flakeArray. Only positions are
					// reshuffled here, not the hearts themselves.
					for (int i = 0; i < amountOfFlakes; i++)
						flakeArray[i].switchOrientationNewFlake(random, c);

					// Unlock the canvas, ready to be drawn
					holder.unlockCanvasAndPost(c);
					// The background is rebuilt after every surface change so it matches the
					// current screen size.
					generateBackgroundGraphic();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}

		// The method for handling the surface being created. Here we are
		// initialising our array of Snowflake objects
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			try {
				calculateGlobalCanvasSize();
				// Lock the canvas ready to draw
				c = holder.lockCanvas();

				// Make sure the canvas has been successfully retreived
				if (c != null) {
					// Loop through our Snowflake objects and initialise them for
					// the first time
					for (int i = 0; i < amountOfFlakes; i++)
						flakeArray[i] = new Flake(random, res, c);

					// Unlock the canvas, ready to be drawn
					holder.unlockCanvasAndPost(c);
					generateBackgroundGraphic();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mHandler.removeCallbacks(mDrawFrame);
		}
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep,
				float yStep, int xPixels, int yPixels) {

			// Only the X offset affects drawing, through the scroll speed in drawFrame.
			mXOffset = xOffset;
			mYOffset = yOffset;

		}


		// The all important method. This updates all of the snowflakes, and
		// redraws them a configured amount of times a second
		void drawFrame() {
			
			// Working out the new scroll difference and speed
			oldScreen = (oldScreen - mXOffset);
			// The offset change since the last frame is scaled to pixels. Scrolling from 0.25 to
			// 0.5 gives (0.25 - 0.5) * 48 = -12, which is added to every heart's X speed. With no
			// scrolling the value is 0.
			Flake.scrollSpeed = oldScreen * 48f
					;
			oldScreen = mXOffset;

			// Resetting the canvas reference
			c = null;

			// Lock the canvas ready to draw
			c = holder.lockCanvas();
			
			// The next frame is posted after this block even when the canvas is null or drawing
			// throws. The loop stops only through removeCallbacks.
			try {
				// Make sure the canvas has been successfully retreived
				if (c != null) {
					// Drawing the background to the canvas. All snowflakes are
					// drawn on top
					
					
						c.drawBitmap(background, 0, 0, null);	
						
					


					// Loop through all of the snowflakes
					for (int i = 0; i < amountOfFlakes; i++)
						flakeArray[i].updateFlake(random, res, c);

					// Unlock the canvas, ready to be drawn
					holder.unlockCanvasAndPost(c);
				}
			} catch (IllegalArgumentException e) {
		    }

			// Reqeuing this method to run in 16 milliseconds time
			mHandler.postDelayed(mDrawFrame, 16);

		}
		/**
		 * Copies the decoded image into an RGB_565 bitmap with dithering, then stretches it to
		 * globalCanvasSize without filtering. The result replaces the decoded bitmap.
		 */
		private void generateBackgroundGraphic() {

			// Loading the background image
			background = BitmapFactory.decodeResource(res, R.raw.hearts);

			// Creating a temporary bitmap we initially draw the background
			// resource to
			Bitmap tempB = Bitmap.createBitmap(background.getWidth(),
					background.getHeight(), Bitmap.Config.RGB_565);

			// Setting the settings for our background paint
			backgroundPaint.setDither(true);

			// Setting the background size
			backgroundSize = new Point(64,
					800);

			// Creating the temporary canvas object
			Canvas tempC = new Canvas(tempB);

			// Drawing the images background
			tempC.drawBitmap(background, 0, 0, backgroundPaint);

			// Resize the background image to match the canvas size
			Hearts.this.background = Bitmap
					.createScaledBitmap(tempB, globalCanvasSize.width(),
							globalCanvasSize.height(), false);
			
			// getting rid off the original bitmap file so we don't have 2 bitmaps
			// using memory
			tempB.recycle();
		}
	}
}
