package chris.cooper.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {

	/** Opens the settings the way the wallpaper picker does: the activity that the service's
	 * android.service.wallpaper meta-data names. */
	static Activity openSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int wallpaperXml = context.getPackageManager()
				.getServiceInfo(new ComponentName(context, Hearts.class), PackageManager.GET_META_DATA)
				.metaData.getInt(WallpaperService.SERVICE_META_DATA);
		XmlResourceParser xml = context.getResources().getXml(wallpaperXml);
		while (xml.next() != XmlPullParser.START_TAG) {
		}
		String name = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				new Intent().setClassName(context, name)).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void settingsShowToastOpenTheStoreFinishAndShowTheAd() throws Exception {
		Activity settings = openSettings();

		assertEquals(settings.getString(R.string.settings), ShadowToast.getTextOfLatestToast());
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=example.wallpaper.hearts.full", store.getDataString());
		assertTrue(settings.isFinishing());
		List<ShadowLog.LogItem> ad = ShadowLog.getLogsForTag("InterstitialAd");
		assertEquals(1, ad.size());
		assertEquals(Log.INFO, ad.get(0).type);
		assertTrue(ad.get(0).msg, ad.get(0).msg.contains("ca-app-pub-0000000000000000/0000000000"));
	}
}
