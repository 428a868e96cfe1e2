/*
 * Robolectric checks of the launcher screen: the clock picture with the time as its description,
 * its two entry buttons, the settings entry, and the ad banner that a purchase removes. Each test
 * starts a fresh activity through launch. The billing test restores the purchase list and the
 * static new-purchase flag afterwards, so later tests start unpaid.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.weather.clock.library.ActivitySettings;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainAlarmTest {

    private static ActivityMainAlarm launch() {
        ActivityMainAlarm activity = Robolectric.buildActivity(ActivityMainAlarm.class).setup().get();
        // Runs pending main-looper work, so anything the screen posts during setup has run before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherShowsTheSelectedClockAtTheCurrentTimeAndBothEntries() {
        ActivityMainAlarm activity = launch();

        ImageView clock = activity.findViewById(R.id.imageViewMainClock);
        assertNotNull(clock.getDrawable());
        // The description must read as hh:mm:ss with two digits in each part, e.g. 07:05:09.
        assertTrue(String.valueOf(clock.getContentDescription()).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.styleTextImageButtonAlarmList).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.styleTextImageButtonSettings).getVisibility());
    }

    @Test
    public void settingsEntryOpensSettings() {
        ActivityMainAlarm activity = launch();

        activity.findViewById(R.id.styleTextImageButtonSettings).performClick();

        // The click only records the started intent in the shadow; the settings screen itself is
        // not created.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void billingStaysUnpaidWithTheBannerUntilAPurchaseIsSet() throws Exception {
        ActivityMainAlarm activity = launch();
        assertFalse(Constants.isAdsRemoved(activity));
        LinearLayout linearLayoutForAd = activity.findViewById(R.id.linearLayoutForAd);
        // Without a purchase, the ad slot's first child is expected to be a text view reading Ad.
        assertEquals("Ad", ((TextView) linearLayoutForAd.getChildAt(0)).getText().toString());

        BillingClientLifecycle billing = ((ApplicationMain) RuntimeEnvironment.getApplication()).getBillingClientLifecycle();
        try {
            // A minimal purchase in billing JSON: the app's SKU, purchaseState 0 and an
            // unacknowledged token. The signature passed next is empty.
            String json = "{\"productIds\":[\"" + Constants.getApplicationSKU() + "\"],\"purchaseState\":0,"
                    + "\"purchaseToken\":\"token\",\"acknowledged\":false}";
            billing.setPurchasesForTest(Collections.singletonList(new Purchase(json, "")), "inapp");
            // Idles so any work the purchase update posts has run before isAdsRemoved is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Constants.isAdsRemoved(activity));

            // A second launch must pick up the paid state and hide the banner container.
            assertEquals(View.GONE, launch().findViewById(R.id.linearLayoutBannerContainer).getVisibility());
        } finally {
            // Puts back an empty purchase list even when an assertion failed, so the paid state
            // does not leak.
            billing.setPurchasesForTest(Collections.<Purchase>emptyList(), "inapp");
            BillingClientLifecycle.isNewPurchase = false;
        }
    }
}
