package com.ixvadex.notificationlibrary;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

/**
 * The status-bar notification: one of the notification designs in assets/main, chosen in
 * settings (SelectNotificationWeatherClockActivity stores the choice here), drawn with the time,
 * the next alarm and the selected place's weather. Notification status 1 makes it dismissable.
 */
public class HelperNotificationLibrary {

    /**
     * Posting again under this id replaces the shown notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 1000000;
    /**
     * A channel keeps the user's settings under its id; a new id makes a new channel.
     */
    static final String CHANNEL_ID = "weather_clock_notification";
    /** The notification designs; design id n (1..) is the n-th. */
    public static final String[] NOTIFICATION_DESIGN_ZIP_NAMES = {"widget_notification_1.zip", "widget_notification_2.zip"};
    private static final String KEY_SELECTED_NOTIFICATION_DESIGN_ID = "selectedNotificationDesignId";

    /** From API 33 whether POST_NOTIFICATIONS is granted, before it whether notifications are on. */
    public static boolean isNotificationPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS exists only from API 33; earlier, the per-app notification switch
            // is all there is to check.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The design the notification shows, 1..NOTIFICATION_DESIGN_ZIP_NAMES.length; 1 until one is chosen. */
    public static int getSelectedNotificationDesignId(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SELECTED_NOTIFICATION_DESIGN_ID, 1);
    }

    public static void setSelectedNotificationDesignId(Context context, int designId) {
        // commit writes synchronously, so the choice is stored before the notification is redrawn.
        context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_SELECTED_NOTIFICATION_DESIGN_ID, designId).commit();
    }

    /** Design designId drawn with the place of selectedWeatherId (none: 0) in the given units. */
    public static Bitmap getNotificationBitmap(Context context, int designId, int selectedWeatherId, boolean isUseMetric,
                                               int idUnitWindSpeed, int idUnitPressure) {
        // Clamps designId to 1..length, then makes it 0-based: 0 or less gives the first zip, 5
        // gives the last.
        String zipName = NOTIFICATION_DESIGN_ZIP_NAMES[Math.max(1, Math.min(NOTIFICATION_DESIGN_ZIP_NAMES.length, designId)) - 1];
        return WidgetHelper.getRemoteViewsBitmap(context, zipName,
                new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, selectedWeatherId),
                isUseMetric, idUnitWindSpeed, idUnitPressure);
    }

    /** The notification as the settings choose it: the chosen design, the selected place, the units. */
    public static Notification getNotification(Context context) {
        // Channels exist only from API 26. Creating one that already exists leaves it as it is, so
        // this runs on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_weather_clock),
                    NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather_clock);
        remoteViews.setImageViewBitmap(R.id.imageViewNotification, getNotificationBitmap(context, getSelectedNotificationDesignId(context),
                HelperWeatherClockLibrary.getSelectedWeatherId(context), Constants.isUseMetricEnabled(context),
                Constants.getIdUnitWindSpeed(context), Constants.getIdUnitPressure(context)));
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.stat_notify_alarm)
                .setCustomContentView(remoteViews)
                .setOngoing(HelperWeatherLibrary.getNotificationStatus(context) != 1)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .build();
    }

    public static void showNotification(Context context) {
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, getNotification(context));
    }
}
