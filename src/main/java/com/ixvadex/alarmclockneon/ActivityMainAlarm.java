/*
 * ActivityMainAlarm builds on ActivityWeatherFusedLocation and gives it this screen's layout
 * through getMainLayoutResId. Each onResume reloads the clock design named in settings, recolours
 * its glow and starts clockTick on a main-thread handler. Each tick redraws the clock and
 * reschedules itself for the next whole second, until onPause removes it. The static helpers build
 * the weekday drawables, button drawables and tiled backgrounds used by other screens.
 */
package com.ixvadex.alarmclockneon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.alarmclocklibrary.WidgetLayoutOrganizer;
import com.ixvadex.weather.clock.library.ActivitySettings;
import com.ixvadex.weather.clock.library.ActivityWeatherFusedLocation;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The launcher: the neon clock chosen in settings, showing the current time, with the entries to
 * the alarm list and to settings. It needs no location, so it starts no location prompt.
 */
public class ActivityMainAlarm extends ActivityWeatherFusedLocation {

    /**
     * The handler is bound to the main looper, so ticks run on the UI thread, where the ImageView
     * may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            drawClock();
            // Waits until the next second boundary. Example: at 12:00:05.300 the delay is 1000 −
            // 300 = 700 ms. Ticks thus stay aligned with second changes instead of drifting by the
            // drawing time.
            handler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };
    private ImageView imageViewMainClock;
    /** The clock design chosen in settings, read on each resume and drawn on each tick. */
    private WidgetStyle widgetStyleMainClock;

    @Override
    protected int getMainLayoutResId() {
        return R.layout.activity_main_alarm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This view must be set here, before onResume posts the first tick, because drawClock uses
        // it.
        imageViewMainClock = findViewById(R.id.imageViewMainClock);
        ((ImageView) findViewById(R.id.imageViewBottomLine)).setImageBitmap(HelperWeatherClockLibrary.getBitmapBottomLine(this));

        findViewById(R.id.styleTextImageButtonAlarmList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityMainAlarm.this, ActivityAlarmListZip.class));
            }
        });

        findViewById(R.id.styleTextImageButtonSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityMainAlarm.this, ActivitySettings.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The design is reloaded on every resume, so a clock or glow colour changed in settings
        // shows when the user comes back. It is recoloured before the first tick is posted.
        widgetStyleMainClock = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", ActivitySettings.getSelectedMainClockSecondZipFileName(this));
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleMainClock, ApplicationMain.getIntegerPrimaryGlowColor(this));
        // The first draw runs on the next pass of the message loop; after that the runnable keeps
        // itself going.
        handler.post(clockTick);
    }

    @Override
    public void onPause() {
        // The runnable reposts itself. Without this removal it would keep drawing while paused,
        // and the next onResume would start a second chain of ticks.
        handler.removeCallbacks(clockTick);
        super.onPause();
    }

    /** Draws the selected clock design at the current time; its text is the view's description. */
    private void drawClock() {
        imageViewMainClock.setImageBitmap(new GenerateBitmap().getBitmapByWidgetStyle(this, widgetStyleMainClock));

        // One Date is shared by all layers, so every time text shows the same instant.
        Date now = new Date();
        List<String> texts = new ArrayList<>();
        for (LayerObject layerObject : widgetStyleMainClock.getListLayerObject()) {
            for (FontObject fontObject : layerObject.getListFontObject()) {
                // Only TIME fonts add to the description, each formatted with its own pattern.
                // Example: fonts with "HH:mm" and "EEE" give "07:05 Mon".
                if ("TIME".equals(fontObject.getContentType())) {
                    texts.add(new SimpleDateFormat(fontObject.getFormat(), Locale.getDefault()).format(now));
                }
            }
        }
        imageViewMainClock.setContentDescription(String.join(" ", texts));
    }

    /** A weekday (1 Monday .. 7 Sunday) of the alarm list: glowing when the alarm repeats on it. */
    public static WidgetDrawable getWidgetDrawableWeekDays(Context context, int day, boolean isDaySet) {
        // The zip is read again on every call, so each weekday gets its own style object to
        // change. The glow size is 17 for a set day and 5 otherwise.
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_text_radio_button.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, isDaySet ? 17 : 5);
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, WidgetLayoutOrganizer.getDayStringShort(day));
        return new WidgetDrawable(context, new GenerateBitmap(), widgetStyle);
    }

    /** A button's pressed and normal looks from its design zip. */
    public static StateListDrawable getStateListDrawablesWithZipName(Context context, String zipName) {
        return HelperWeatherClockLibrary.getStateListDrawablesForButton(context, zipName, null, 25);
    }

    /** Tiles the view's bitmap background again; a background from XML can lose its tile mode. */
    public static void fixBackgroundRepeat(LinearLayout view) {
        Drawable background = view.getBackground();
        if (background instanceof BitmapDrawable) {
            // mutate stops the tile-mode change from reaching other views that share the same
            // drawable state. Backgrounds that are not bitmaps are left as they are.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) background.mutate();
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }
}
