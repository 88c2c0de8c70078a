/*
 * A host that plays the wallpaper system's part for the tests and for its own run() demo. start()
 * must come first: it fills the four shared fields that runFrames, rotate and save use, which stay
 * null until then. Time passes only through the main looper's clock, which runFrames advances, and
 * frames are counted from the shadow surface's counter. openSettings needs only the application
 * context, so it works with or without a started engine.
 */
package chris.cooper.hearts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the wallpaper the way Android's wallpaper system does, with Robolectric as the phone:
 * binds the service, shows its engine on a surface, scrolls, rotates, hides it and opens its
 * settings, printing what came back and saving frames under target/. Run it with
 * mvn -B test -Dtest=WallpaperHost; the tests use its parts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperSurface.class)
public class WallpaperHost {

	/**
	 * Filled by start(); null until it runs.
	 */
	Hearts hearts;
	Hearts.HeartsEngine engine;
	SurfaceHolder holder;
	ShadowWallpaperSurface surface;

	/** Binds the service, creates its engine, hands it a surface, shows it and draws the first frame. */
	void start() {
		hearts = Robolectric.setupService(Hearts.class);
		engine = (Hearts.HeartsEngine) hearts.onCreateEngine();
		holder = engine.getSurfaceHolder();
		// The holder's shadow is the ShadowWallpaperSurface named in @Config, which is where
		// frames are drawn and counted.
		surface = Shadow.extract(holder);
		// The surface exists before any callback, so a draw triggered during setup finds a canvas
		// rather than null.
		surface.giveSurface();
		// Callbacks come in the order the system uses: create, surface created, size known, then
		// visible.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, surface.screen.getWidth(), surface.screen.getHeight());
		engine.onVisibilityChanged(true);
		// Zero time runs only the tasks already due, drawing the first frame without moving the
		// clock.
		runFrames(0);
	}

	/** Lets the given time pass on the main thread and returns the frames drawn meanwhile. */
	int runFrames(long millis) {
		int before = surface.framesPosted;
		// idleFor moves the clock and runs every main-looper task that falls due, including draws
		// the engine re-posts. For example, 160 ms at 16 ms a frame returns 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return surface.framesPosted - before;
	}

	/** Turns the screen to landscape and hands the engine a surface of the new size. */
	void rotate() {
		// Changes the display size that giveSurface reads, so the new bitmap is landscape.
		RuntimeEnvironment.setQualifiers("+land");
		surface.giveSurface();
		// Reporting the new size is what makes the engine rebuild its background, as HeartsTest
		// checks.
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, surface.screen.getWidth(), surface.screen.getHeight());
	}

	/**
	 * Opens the settings as the wallpaper picker does: the activity named by the service's
	 * android.service.wallpaper meta-data.
	 */
	Activity openSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The service's android.service.wallpaper meta-data holds the resource id of the
		// wallpaper's XML.
		int wallpaperXml = context.getPackageManager()
				.getServiceInfo(new ComponentName(context, Hearts.class), PackageManager.GET_META_DATA)
				.metaData.getInt(WallpaperService.SERVICE_META_DATA);
		XmlResourceParser xml = context.getResources().getXml(wallpaperXml);
		// Skips to the first start tag, the root element, which carries the settingsActivity
		// attribute.
		while (xml.next() != XmlPullParser.START_TAG) {
		}
		String name = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
		// The attribute holds a full class name; the activity is loaded by that name, launched
		// with an explicit intent and taken only through create().
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				new Intent().setClassName(context, name)).create().get();
		// Runs work the activity posted, so the toast, the started intent and the ad log are in
		// place before anyone checks them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private String save(String name) throws IOException {
		// Relative to the working directory, so from the project root it lands in Maven's target
		// folder; an existing file is overwritten.
		String path = "target/" + name;
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			surface.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	@Test
	public void run() throws Exception {
		start();
		int frames = runFrames(1000);
		System.out.println("1. shown: " + frames + " frames drawn in 1 s on a " + surface.screen.getWidth() + "x"
				+ surface.screen.getHeight() + " surface, saved " + save("hearts-1-visible.png"));

		// The same offset move as HeartsTest's scroll case, but with the pixel offset set to half
		// the surface width.
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, -surface.screen.getWidth() / 2, 0);
		runFrames(16);
		// Read after one frame, while the push is active; the next frame should bring it back to
		// 0.
		float pushed = Flake.scrollSpeed;
		runFrames(16);
		System.out.println("2. scrolled x offset 0 -> 0.5: hearts given scroll speed " + pushed + ", then "
				+ Flake.scrollSpeed + "; " + runFrames(1000) + " frames, saved " + save("hearts-2-scrolled.png"));

		rotate();
		System.out.println("3. rotated: background rebuilt at " + hearts.background.getWidth() + "x"
				+ hearts.background.getHeight() + "; " + runFrames(1000) + " frames, saved "
				+ save("hearts-3-rotated.png"));

		engine.onVisibilityChanged(false);
		// Frames are counted while hidden and before the surface and engine are destroyed, so this
		// measures the pause alone.
		frames = runFrames(1000);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		System.out.println("4. hidden: " + frames + " frames drawn in 1 s; surface and engine destroyed");

		Activity settings = openSettings();
		Intent started = shadowOf(settings).getNextStartedActivity();
		// get(0) throws if the ad logged nothing.
		System.out.println("5. settings: toast \"" + ShadowToast.getTextOfLatestToast() + "\"; started "
				+ started.getAction() + " " + started.getDataString() + "; finishing " + settings.isFinishing() + "; ad: "
				+ ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
	}
}
