/*
 * Robolectric tests of the purchase screen, driven through the application's
 * BillingClientLifecycle, whose purchase list the tests set directly with setPurchasesForTest.
 * Each test opens the screen and drains the main looper so that queued billing callbacks reach the
 * views. The first test checks the offered rows and that the buy buttons alone change nothing. The
 * second injects a purchase and checks that the ads are removed, the screen closes, and the bought
 * state shows on reopening and in settings.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.iap.BillingClientLifecycle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ActivityBuyProTest {

    /**
     * JUnit makes a new test instance per test method, so this is read from the running
     * application for each test.
     */
    private final BillingClientLifecycle billing = ((ApplicationMain) RuntimeEnvironment.getApplication()).getBillingClientLifecycle();

    @After
    public void emptyStore() {
        // Empties the subscription list and resets the static isNewPurchase flag, so a purchase
        // from one test does not carry into the next.
        billing.setPurchasesForTest(Collections.<Purchase>emptyList(), "subs");
        BillingClientLifecycle.isNewPurchase = false;
    }

    private static ActivityBuyPro open() {
        ActivityBuyPro activity = Robolectric.buildActivity(ActivityBuyPro.class).setup().get();
        // Idling the main looper runs queued callbacks, so billing results posted to it have
        // reached the views before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(ActivityBuyPro activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWhatTheStoreOffersAndABuyStaysUnpaid() {
        ActivityBuyPro activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutContainer1).getVisibility());
        assertEquals(activity.getString(R.string.subscription_monthly), text(activity, R.id.textViewContainer1Title));
        // contains is used because the price sits inside a longer description. The monthly row
        // must show €1.99 and the second row €14.99.
        assertTrue(text(activity, R.id.textViewDesciptionVersion1).contains("€1.99"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutContainer2).getVisibility());
        assertTrue(text(activity, R.id.textViewDesciptionVersion2).contains("€14.99"));
        // The third container stays hidden while nothing is bought; the second test shows it after
        // a purchase.
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutContainer3).getVisibility());

        // With no purchase reported, clicking both buy buttons leaves ads on and the screen open.
        activity.findViewById(R.id.imageButton1).performClick();
        activity.findViewById(R.id.imageButton2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Constants.isAdsRemoved(activity));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.imageButtonCloseX).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPurchaseSetByATestShowsAsBoughtAndRemovesTheAds() throws Exception {
        ActivityBuyPro activity = open();
        // A minimal purchase JSON for the monthly subscription SKU with purchaseState 0. The empty
        // second argument to the Purchase constructor is the signature.
        String json = "{\"productIds\":[\"" + Constants.getApplicationSubscriptionMonthlySKU(activity) + "\"],\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":false}";

        // Pushing a "subs" list makes the billing object report this subscription as owned, with
        // no button clicked.
        billing.setPurchasesForTest(Collections.singletonList(new Purchase(json, "")), "subs");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Constants.isAdsRemoved(activity));
        assertTrue(activity.isFinishing());
        // Reopening shows the bought layout: container 3 visible and container 1 gone.
        ActivityBuyPro reopened = open();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.linearLayoutContainer3).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.linearLayoutContainer1).getVisibility());
        // Uses the settings test's open helper to check that the banner row in settings is hidden
        // once ads are removed.
        assertEquals(View.GONE, ActivitySettingsTest.open().findViewById(R.id.linearLayoutBannerContainer).getVisibility());
    }
}
