/*
 * Tests for the minute chain that redraws the widgets and the notification. An alarm set on a
 * whole minute fires BroadcastReceiverRemoteViewRefreshMinutely, which schedules
 * JobIntentServiceRemoteViewRefreshMinutely as job 1000. The job sets the next alarm and starts
 * ServiceForegroundForRemoteViewsV26 with UPDATE_ALL_REMOTE_VIEWS, and the service goes foreground
 * and redraws. Native graphics mode gives real pixels, so Bitmap.sameAs can compare drawings.
 * Other tests check when the chain ends, when the job skips starting the service, and how the
 * notification's flags and design follow the stored settings. waitFor and bitmapOf are public
 * because WidgetConfigureTest uses them.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.widget.ImageView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetClockWeather4x2;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The minute chain that redraws the widgets and the status-bar notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteViewsRefreshTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Scheduled alarms are inspected through this manager's shadow.
     */
    private final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
    private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

    /** Waits for the background redraws. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep, about 5 seconds in all, because redraws finish
        // on background threads. The final assert fails the test if the condition is still false.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static Bitmap bitmapOf(ImageView imageView) {
        // Returns null when the view has no drawable. The cast assumes a BitmapDrawable, which the
        // widget and notification views hold here.
        return imageView.getDrawable() == null ? null : ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    private ShadowAlarmManager.ScheduledAlarm nextMinuteAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger must fall on a whole minute within the next 60 seconds. For example, at now
        // = 120,037 ms the trigger is 180,000. The one-second slack covers a minute boundary
        // passed while the test runs.
        assertEquals(0, alarm.triggerAtTime % 60000);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() - 1000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        // The alarm's PendingIntent must target the minute receiver.
        assertEquals(new ComponentName(context, BroadcastReceiverRemoteViewRefreshMinutely.class),
                shadowOf(alarm.operation).getSavedIntent().getComponent());
        return alarm;
    }

    private JobIntentServiceRemoteViewRefreshMinutely runMinuteJob() {
        // The job's work runs directly on the test thread rather than through JobScheduler.
        JobIntentServiceRemoteViewRefreshMinutely job = Robolectric.setupService(JobIntentServiceRemoteViewRefreshMinutely.class);
        job.onHandleWork(new Intent());
        return job;
    }

    @Test
    public void everyMinuteTheWidgetsAndTheEnabledNotificationRedraw() throws Exception {
        // Creating the widget already draws it, as the next assert shows.
        int appWidgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetClockWeather4x2.class, R.layout.widget_remote_views);
        ImageView widget = (ImageView) shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId);
        assertNotNull(bitmapOf(widget));
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);
        // The drawable is cleared so that the final wait proves a new redraw rather than finding
        // the first bitmap.
        widget.setImageDrawable(null);

        ShadowAlarmManager.ScheduledAlarm alarm = nextMinuteAlarm();
        // The receiver gets the alarm's own saved intent and schedules the job under id 1000.
        new BroadcastReceiverRemoteViewRefreshMinutely().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(new ComponentName(context, JobIntentServiceRemoteViewRefreshMinutely.class),
                context.getSystemService(JobScheduler.class).getPendingJob(1000).getService());

        // With the screen on, the job starts the service, reschedules the alarm and sends the
        // update-all command.
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(true);
        runMinuteJob();
        nextMinuteAlarm();
        Intent command = shadowOf(context).getNextStartedService();
        assertEquals(new ComponentName(context, ServiceForegroundForRemoteViewsV26.class), command.getComponent());
        assertTrue(command.hasExtra("UPDATE_ALL_REMOTE_VIEWS"));

        ServiceForegroundForRemoteViewsV26 service = Robolectric.buildService(ServiceForegroundForRemoteViewsV26.class, command).create().get();
        // With the notification enabled, the service is sticky and runs in the foreground under
        // NOTIFICATION_ID.
        assertEquals(Service.START_STICKY, service.onStartCommand(command, 0, 1));
        assertEquals(HelperNotificationLibrary.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        waitFor(() -> bitmapOf(widget) != null && shadowOf(notificationManager).getNotification(HelperNotificationLibrary.NOTIFICATION_ID) != null);
    }

    @Test
    public void theChainEndsWithNothingToShowAndTheServiceIsRestartedWithTheScreenOffOnlyWhenKilled() {
        // With neither a widget nor the notification active, the job starts nothing and sets no
        // alarm, so the chain ends.
        runMinuteJob();
        assertNull(shadowOf(context).getNextStartedService());
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        HelperWeatherClockLibrary.setIsNotificationEnabled(context, true);
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(false);
        // With the screen off and the service reported as running, the job only sets the next
        // alarm.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, ServiceForegroundForRemoteViewsV26.class);
        shadowOf(context.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        runMinuteJob();
        assertNull(shadowOf(context).getNextStartedService());
        nextMinuteAlarm();

        // With the screen off and the service missing from the running list, the job starts it
        // again.
        shadowOf(context.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        runMinuteJob();
        assertTrue(shadowOf(context).getNextStartedService().hasExtra("UPDATE_ALL_REMOTE_VIEWS"));
    }

    @Test
    public void withoutTheNotificationTheServiceLeavesTheForegroundAndStops() {
        // With the notification never enabled, the service returns START_NOT_STICKY, leaves the
        // foreground and stops itself.
        Intent command = new Intent(context, ServiceForegroundForRemoteViewsV26.class).putExtra("UPDATE_ALL_REMOTE_VIEWS", true);
        ServiceForegroundForRemoteViewsV26 service = Robolectric.buildService(ServiceForegroundForRemoteViewsV26.class, command).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(command, 0, 1));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void enablingTheNotificationShowsItAndStartsTheMinuteChainAndDisablingStopsItsService() {
        // POST_NOTIFICATIONS starts out not granted under Robolectric.
        assertFalse(HelperNotificationLibrary.isNotificationPermissionGranted(context));
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(HelperNotificationLibrary.isNotificationPermissionGranted(context));

        assertFalse(HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(context));
        // Enabling sets the stored flag, starts the service with the update-all command and
        // schedules the minute alarm.
        HelperWeatherClockLibrary.enableStatusBarNotifications(context);
        assertTrue(HelperWeatherClockLibrary.isNotificationEnabled(context));
        assertTrue(HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(context));
        assertTrue(shadowOf(context).getNextStartedService().hasExtra("UPDATE_ALL_REMOTE_VIEWS"));
        nextMinuteAlarm();

        // Turning the flag off stops the foreground service.
        HelperWeatherClockLibrary.setIsNotificationEnabled(context, false);
        assertEquals(new ComponentName(context, ServiceForegroundForRemoteViewsV26.class), shadowOf(context).getNextStoppedService().getComponent());
    }

    @Test
    public void theNotificationShowsTheChosenDesignAndIsDismissableOnlyWithStatusOne() {
        // Status 2 gives an ongoing notification; status 1 gives one without the ongoing flag.
        HelperWeatherLibrary.setNotificationStatus(context, 2);
        Notification first = HelperNotificationLibrary.getNotification(context);
        assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        HelperNotificationLibrary.setSelectedNotificationDesignId(context, 2);
        HelperWeatherLibrary.setNotificationStatus(context, 1);
        Notification second = HelperNotificationLibrary.getNotification(context);
        assertEquals(0, second.flags & Notification.FLAG_ONGOING_EVENT);

        // Each contentView is inflated with an ImageView root, so the two designs can be compared
        // pixel by pixel.
        Bitmap firstDesign = bitmapOf((ImageView) first.contentView.apply(context, null));
        Bitmap secondDesign = bitmapOf((ImageView) second.contentView.apply(context, null));
        assertFalse(firstDesign.sameAs(secondDesign));
    }
}
