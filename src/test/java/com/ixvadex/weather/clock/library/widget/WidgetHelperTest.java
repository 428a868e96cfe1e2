/*
 * Tests the widget helpers under Robolectric. Widgets placed through the shadow AppWidgetManager
 * are classed by their provider and drawn to bitmaps. The next-alarm text and the notification
 * designs are expected to follow the AlarmManager's alarm clock. Pausing the alarm list activity
 * is expected to redraw the widgets and post the notification.
 */
package com.ixvadex.weather.clock.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.alarmclockneon.ActivityAlarmListZip;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.RemoteViewsRefreshTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the sameAs comparisons and the non-null
 * drawn images below mean something.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetHelperTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

    @Test
    public void eachWidgetIsOfItsProvidersKindAndOnlyThisAppsWidgetsAreDrawn() {
        int oneRow = shadowOf(appWidgetManager).createWidget(WidgetClockWeather4x1.class, R.layout.widget_remote_views);
        int twoRows = shadowOf(appWidgetManager).createWidget(WidgetClockWeather4x2.class, R.layout.widget_remote_views);
        // The 4x1 provider maps to type 1 and the 4x2 provider to type 2; an id no widget was
        // created with, here one past the last, maps to 0.
        assertEquals(1, WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(context, oneRow));
        assertEquals(2, WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(context, twoRows));
        assertEquals(0, WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(context, twoRows + 1));
        // Only the two widgets created above are counted.
        assertEquals(2, WidgetHelper.getAllAppWidgetIds(context).length);
        // An unknown id yields no bitmap at all, not a blank one.
        assertNull(WidgetAbstract.getAppWidgetBitmap(context, twoRows + 1));
        assertFalse(WidgetAbstract.getAppWidgetBitmap(context, oneRow).sameAs(WidgetAbstract.getAppWidgetBitmap(context, twoRows)));
    }

    @Test
    public void theNextAlarmIsShownOnceOneIsSet() {
        // With no alarm clock set, the text is empty rather than a placeholder.
        assertEquals("", WidgetHelper.getNextAlarmText(context));
        // Each notification design is rendered once before any alarm exists; design numbers run
        // from 1 to the number of zip names, hence the index minus one.
        Bitmap[] designs = new Bitmap[HelperNotificationLibrary.NOTIFICATION_DESIGN_ZIP_NAMES.length];
        for (int design = 1; design <= designs.length; design++) {
            designs[design - 1] = HelperNotificationLibrary.getNotificationBitmap(context, design, 0, true, 0, 0);
        }
        Calendar calendar = Calendar.getInstance();
        // Tomorrow at 07:45, so the alarm lies in the future whatever the current time of day.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 45);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("alarm"), PendingIntent.FLAG_IMMUTABLE);
        context.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent), pendingIntent);
        // The check holds for both 12-hour text such as "7:45 AM" and 24-hour text such as
        // "07:45".
        assertTrue(WidgetHelper.getNextAlarmText(context).contains("7:45"));
        // Every design must look different once the next alarm is shown, so a design that ignores
        // the alarm fails with its number in the message.
        for (int design = 1; design <= designs.length; design++) {
            assertFalse("design " + design, designs[design - 1].sameAs(HelperNotificationLibrary.getNotificationBitmap(context, design, 0, true, 0, 0)));
        }
    }

    @Test
    public void leavingTheAlarmListRedrawsTheWidgetsAndTheNotification() throws Exception {
        int appWidgetId = shadowOf(appWidgetManager).createWidget(WidgetClockWeather4x1.class, R.layout.widget_remote_views);
        ImageView widget = (ImageView) shadowOf(appWidgetManager).getViewFor(appWidgetId);
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);
        ActivityController<ActivityAlarmListZip> alarmList = Robolectric.buildActivity(ActivityAlarmListZip.class).setup();
        // Clearing the image first means any image found later came from a redraw after the pause,
        // not from the first draw.
        widget.setImageDrawable(null);
        // Pausing the alarm list is the event expected to trigger the refresh.
        alarmList.pause();
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // The condition needs both the widget image and a notification under the library's fixed
        // id before the final assertion runs.
        RemoteViewsRefreshTest.waitFor(() -> RemoteViewsRefreshTest.bitmapOf(widget) != null
                && shadowOf(notificationManager).getNotification(HelperNotificationLibrary.NOTIFICATION_ID) != null);
        assertNotNull(RemoteViewsRefreshTest.bitmapOf(widget));
    }
}
