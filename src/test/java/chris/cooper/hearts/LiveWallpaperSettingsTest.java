/*
 * Opens the settings activity that the wallpaper's meta-data names and checks all its effects
 * together. These are a toast with the settings string, a view intent for a market link, the
 * activity finishing, and exactly one info line from the ad's show().
 */
package chris.cooper.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {

	@Test
	public void settingsShowToastOpenTheStoreFinishAndShowTheAd() throws Exception {
		Activity settings = new WallpaperHost().openSettings();

		assertEquals(settings.getString(R.string.settings), ShadowToast.getTextOfLatestToast());
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=example.wallpaper.hearts.full", store.getDataString());
		assertTrue(settings.isFinishing());
		// The ad class logs under this tag only in show(), so a single INFO entry naming the unit
		// means the activity set that unit and showed the ad once.
		List<ShadowLog.LogItem> ad = ShadowLog.getLogsForTag("InterstitialAd");
		assertEquals(1, ad.size());
		assertEquals(Log.INFO, ad.get(0).type);
		assertTrue(ad.get(0).msg, ad.get(0).msg.contains("ca-app-pub-0000000000000000/0000000000"));
	}
}
