/*
 * Robolectric tests of the settings screen. They cover which rows this variant shows and hides,
 * the colour samples, the clock design dialog, and the notification switch with and without the
 * POST_NOTIFICATIONS permission. They also cover the buttons that open other screens or the store,
 * and the interstitial ad shown on opening. The open helper polls until the screen's container is
 * visible; ActivityBuyProTest also uses it. Results are read back through the weather libraries'
 * preference helpers, ApplicationMain, and the intents and dialogs the shadows record.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.alarmclockneon.ActivityMainAlarm;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen of this variant (id 8), each visible row as the launcher's settings entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noAdLoaded() {
        // mInterstitialAd is static. Clearing it keeps an ad loaded in one test from showing as a
        // dialog in another.
        AdManagerInterstitial.mInterstitialAd = null;
    }

    /** Opens settings and waits until its images are drawn and the rows are shown. */
    static ActivitySettings open() throws InterruptedException {
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        View container = activity.findViewById(R.id.relativeLayoutSettingsActivityContainer);
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all. The main looper is
        // idled each round so that posted work can run.
        for (int i = 0; i < 500 && container.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the container never became visible, rather than at a later lookup.
        assertEquals(View.VISIBLE, container.getVisibility());
        return activity;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheRowsOfThisVariantWithTheirTitlesDrawn() throws Exception {
        ActivitySettings activity = open();

        // Rows this variant must show.
        for (int id : new int[]{R.id.linearLayoutChangeApplicationColor, R.id.linearLayoutSettingsFontContainer,
                R.id.linearLayoutSettingsBuyProContainer, R.id.linearLayoutSettingsShareThisAppContainer,
                R.id.linearLayoutSettingsOtherAppsContainer, R.id.radioGroupNotificationChoice, R.id.buttonAbout}) {
            assertEquals(View.VISIBLE, visibility(activity, id));
        }
        // Rows this variant must hide: units, refresh time, location, provider, wallpaper and
        // sound. The notification design row is also hidden until notifications are switched on.
        for (int id : new int[]{R.id.linearLayoutSettingsUseMetricContainer, R.id.linearLayoutSettingsWindUnitContainer,
                R.id.linearLayoutSettingsPressureContainer, R.id.linearLayoutSettingsRefreshTimeContainer,
                R.id.linearLayoutSettingsSelectedLocation, R.id.linearLayoutSettingsSelectProviderContainer,
                R.id.linearLayoutSettingsSetLWPContainer, R.id.linearLayoutSettingsSoundContainer,
                R.id.linearLayoutSettingsSelectNotificationContainer}) {
            assertEquals(View.GONE, visibility(activity, id));
        }
        // These views are ImageViews whatever their id prefix. A missing drawable means the title
        // image was not drawn.
        for (int id : new int[]{R.id.textViewSettingsHeader, R.id.textViewChangeApplicationMainClockFontTitle,
                R.id.textViewNotificationTitle, R.id.textViewChangeApplicationColor8, R.id.imageViewButtonSelectedMainClockFont}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
    }

    @Test
    public void aColourSampleStoresTheStyleAndRestartsTheAppAtTheLauncherInThatColour() throws Exception {
        ActivitySettings activity = open();

        // Clicking the third colour sample stores style id 2 and restarts the app.
        activity.findViewById(R.id.linearLayoutChangeApplicationColor3).performClick();

        assertEquals(2, HelperWeatherClockLibrary.getAppStyleId(context));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMainAlarm.class.getName(), restart.getComponent().getClassName());
        // The restart intent clears the task, so the launcher is rebuilt from scratch.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        // After the click, ApplicationMain reports theme 3's glow and main colours.
        int theme3Glow = context.getResources().getInteger(R.integer.theme3_integerPrimaryGlowColor);
        assertEquals(theme3Glow, ApplicationMain.getIntegerPrimaryGlowColor(context));
        assertEquals(context.getResources().getInteger(R.integer.theme3_integerPrimaryMainColor),
                ApplicationMain.getIntegerPrimaryMainColor(context));
    }

    private Dialog openClockDialog(ActivitySettings activity) {
        activity.findViewById(R.id.imageViewButtonSelectedMainClockFont).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theClockDialogChecksTheCurrentDesignAndAPickChangesTheLaunchersClock() throws Exception {
        // Stored before opening, so the dialog shows design 3 as checked.
        ActivitySettings.setSelectedMainClockZipFileId(context, 3);
        ActivitySettings activity = open();

        Dialog dialog = openClockDialog(activity);
        assertTrue(((RadioButton) dialog.findViewById(R.id.styleTextRadioButton3)).isChecked());
        assertFalse(((RadioButton) dialog.findViewById(R.id.styleTextRadioButton1)).isChecked());
        // The dialog also loads preview images of the designs.
        assertNotNull(((ImageView) dialog.findViewById(R.id.imageViewMainClock11)).getDrawable());

        dialog.findViewById(R.id.styleTextRadioButton2).performClick();
        assertTrue(((RadioButton) dialog.findViewById(R.id.styleTextRadioButton2)).isChecked());
        assertFalse(((RadioButton) dialog.findViewById(R.id.styleTextRadioButton3)).isChecked());
        dialog.dismiss();

        // In both clock tests the file number is 100 plus the stored id: 2 gives 102 and 7 gives
        // 107.
        assertEquals("widget_clock_second_102.zip", ActivitySettings.getSelectedMainClockSecondZipFileName(context));
        // Design 102 shows hours and minutes only.
        ActivityMainAlarm launcher = Robolectric.buildActivity(ActivityMainAlarm.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The launcher's clock image describes the time as two-digit hours and minutes, with no
        // seconds field.
        assertTrue(String.valueOf(launcher.findViewById(R.id.imageViewMainClock).getContentDescription()).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void theClockDialogClosedWithoutAPickKeepsTheStoredClock() throws Exception {
        ActivitySettings.setSelectedMainClockZipFileId(context, 7);
        Dialog dialog = openClockDialog(open());

        dialog.dismiss();

        // Reads the raw preference key selectedMainClockId to show that dismissing the dialog
        // stored nothing new.
        assertEquals(7, context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt("selectedMainClockId", 0));
        assertEquals("widget_clock_second_107.zip", ActivitySettings.getSelectedMainClockSecondZipFileName(context));
    }

    @Test
    public void theNotificationSwitchWithThePermissionTurnsItOnAndOff() throws Exception {
        // With the permission already granted, the switch acts at once and asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivitySettings activity = open();

        activity.findViewById(R.id.radioButtonOn).performClick();
        // On stores notification status 2; Off stores 0.
        assertEquals(2, HelperWeatherLibrary.getNotificationStatus(context));
        assertTrue(HelperWeatherClockLibrary.isNotificationEnabled(context));
        assertEquals(View.VISIBLE, visibility(activity, R.id.linearLayoutSettingsSelectNotificationContainer));

        activity.findViewById(R.id.radioButtonOff).performClick();
        assertEquals(0, HelperWeatherLibrary.getNotificationStatus(context));
        assertFalse(HelperWeatherClockLibrary.isNotificationEnabled(context));
        assertEquals(View.GONE, visibility(activity, R.id.linearLayoutSettingsSelectNotificationContainer));
    }

    @Test
    public void withoutThePermissionTheSwitchAsksForItAndOnlyAGrantTurnsTheNotificationOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivitySettings activity = open();

        activity.findViewById(R.id.radioButtonOn).performClick();
        // Without the permission, On starts ActivityPermissionRequest for a result, with one
        // permission and one description.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityPermissionRequest.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.intent.getStringArrayListExtra("extra_permissions").get(0));
        assertEquals(1, request.intent.getStringArrayListExtra("extra_permissions_descriptions").size());

        // Denied: the permission screen closes and nothing is stored.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, HelperWeatherLibrary.getNotificationStatus(context));
        assertFalse(HelperWeatherClockLibrary.isNotificationEnabled(context));

        activity.findViewById(R.id.radioButtonOff).performClick();
        activity.findViewById(R.id.radioButtonOn).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        // Both returns use RESULT_CANCELED; only the grant differs. The outcome therefore depends
        // on the permission itself, not on the result code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, HelperWeatherLibrary.getNotificationStatus(context));
        assertTrue(HelperWeatherClockLibrary.isNotificationEnabled(context));
        assertEquals(View.VISIBLE, visibility(activity, R.id.linearLayoutSettingsSelectNotificationContainer));
    }

    @Test
    public void selectNotificationOpensTheDesignScreenWithTheFiveExtras() throws Exception {
        // Notifications are switched on and weather id 1000000001 is selected before opening, so
        // the select row is visible.
        HelperWeatherLibrary.setNotificationStatus(context, 2);
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);
        HelperWeatherClockLibrary.setSelectedWeatherId(context, 1000000001);
        ActivitySettings activity = open();
        assertEquals(View.VISIBLE, visibility(activity, R.id.linearLayoutSettingsSelectNotificationContainer));

        activity.findViewById(R.id.buttonSelectNotification).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectNotificationWeatherClockActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the selected weather id, the metric flag, the wind and pressure unit
        // ids (1 each here) and the enabled flag.
        assertEquals(1000000001, intent.getIntExtra("selected_weather_appwidgetid", 0));
        assertTrue(intent.getBooleanExtra("is_use_metric_enabled", false));
        assertEquals(1, intent.getIntExtra("idUnitWindSpeed", 0));
        assertEquals(1, intent.getIntExtra("idUnitPressure", 0));
        assertTrue(intent.getBooleanExtra("is_notification_enabled", false));
    }

    @Test
    public void buyProAndAboutOpenTheirScreens() throws Exception {
        ActivitySettings activity = open();

        activity.findViewById(R.id.buttonBuyPro).performClick();
        assertEquals(ActivityBuyPro.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.buttonAbout).performClick();
        assertEquals(AboutTermsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareLikeAndOtherAppsDoWhatTheCommonLibraryIsAsked() throws Exception {
        ActivitySettings activity = open();

        activity.findViewById(R.id.buttonShareThisApp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose text contains the package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));

        activity.findViewById(R.id.buttonILikeApp).performClick();
        // The like button opens this package's store page through a market URI.
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getData().toString());

        activity.findViewById(R.id.buttonOtherApps).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void openingSettingsShowsTheInterstitialWithinTheFrequencyCap() throws Exception {
        // A bare Activity is used as the context that loads the interstitial before settings is
        // opened.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        AdManagerInterstitial.getInstance(launcher).createAndLoadInterstitialAd(launcher);
        shadowOf(Looper.getMainLooper()).idle();
        // Marks an ad as just shown, so the frequency cap blocks the ad when settings opens.
        ApplicationMain.fullScreenAdShowed();

        open();
        assertNull(ShadowDialog.getLatestDialog());

        // Setting the private static lastFullScreenAdMillis to 0 by reflection makes the last ad
        // look long past, so the cap allows one.
        java.lang.reflect.Field last = ApplicationMain.class.getDeclaredField("lastFullScreenAdMillis");
        last.setAccessible(true);
        last.set(null, 0L);
        open();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Once the ad has been shown, the cap closes again.
        assertFalse(ApplicationMain.isInterstitalShowOk());

        open();
        // A third opening shows no new dialog; the latest dialog is still the first ad.
        assertSame(ad, ShadowDialog.getLatestDialog());
    }
}
