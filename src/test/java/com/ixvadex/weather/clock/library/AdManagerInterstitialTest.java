package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdManagerInterstitialTest {

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void interstitialShowsItsPlaceholderThenWaitsForTheInterval() throws Exception {
        setStatic(AdManagerInterstitial.class, "singleton", null);
        setStatic(ApplicationMain.class, "lastFullScreenAdMillis", 0L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManagerInterstitial manager = AdManagerInterstitial.getInstance(activity);
        manager.createAndLoadInterstitialAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        manager.showInterstitial(activity);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(ad.isShowing());
        assertFalse(ApplicationMain.isInterstitalShowOk());

        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        manager.showInterstitial(activity);
        assertSame(ad, ShadowDialog.getLatestDialog());
    }
}
