/*
 * Checks the ad banner in MainActivity. It marks the first entries of AdChecker.adLink as
 * installed in Robolectric's package manager, then reads which banner resource the ad image shows.
 * The privacy flag is set before each test so MainActivity builds its layout instead of leaving
 * for the policy screen. One test advances the main looper in ten-second steps to watch the banner
 * change and checks the store intent on click; the other installs every listed app and expects the
 * banner hidden.
 */
package com.zenlatia.codereader.codegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    @Before
    public void acceptPolicy() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("privacy", true).commit();
    }

    /**
     * Installs adLink entries 0 through count-1. A count above adLink.length would throw.
     */
    void install(int count) {
        for (int i = 0; i < count; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = AdChecker.adLink[i];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /**
     * Maps the drawable's resource id back to its index in adImages, which the test treats as
     * parallel to adLink. It fails the test when the drawable is none of them.
     */
    int shownAd(MainActivity activity) {
        int resId = shadowOf(((ImageView) activity.findViewById(R.id.ad_image)).getDrawable()).getCreatedFromResId();
        for (int i = 0; i < AdChecker.adImages.length; i++) {
            if (AdChecker.adImages[i] == resId) {
                return i;
            }
        }
        throw new AssertionError("not a banner: " + resId);
    }

    @Test
    public void bannerRotatesAppsNotInstalledAndOpensTheirStorePage() {
        install(4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        int shown = shownAd(activity);
        for (int i = 0; i < 10; i++) {
            // With entries 0 to 3 installed, only banners from index 4 up may appear.
            assertTrue(shown >= 4);
            // Ten seconds of looper time per step. Each of the ten steps must show a different
            // banner from the step before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            int next = shownAd(activity);
            assertNotEquals(shown, next);
            shown = next;
        }

        activity.findViewById(R.id.ad_layout).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page must be for the package of the banner shown last.
        assertEquals("https://play.google.com/store/apps/details?id=" + AdChecker.adLink[shown], store.getDataString());

        controller.pause().stop().destroy();
        // After destroy, advancing the clock must leave the banner unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, shownAd(activity));
    }

    @Test
    public void bannerIsHiddenWhenEveryAppIsInstalled() {
        install(AdChecker.adLink.length);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
    }
}
