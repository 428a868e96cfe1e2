package com.ixvadex.weather.clock.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.InterfaceExcludeOpenAds;

/**
 * Second screen of widget setup: shows the widget as it will look with the place chosen in
 * WidgetLocationConfigureActivity; its button returns RESULT_OK with the "widgetId" extra.
 */
public class WidgetAdvancedConfigureFragmentActivity extends FragmentActivity implements InterfaceExcludeOpenAds {

    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_advanced_configure_activity);
        // With no "widgetId" extra the id is INVALID_APPWIDGET_ID, and that same value is used for
        // the preview and returned by the button.
        appWidgetId = getIntent().getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID);

        findViewById(R.id.relativeLayoutWidgetAdvancedConfigureBackground)
                .setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        ((ImageView) findViewById(R.id.imageViewWidgetPreview)).setImageBitmap(WidgetAbstract.getAppWidgetBitmap(this, appWidgetId));

        findViewById(R.id.buttonWidgetAdvancedConfigureDone).setOnClickListener(view -> {
            // The caller reads the id back from the same "widgetId" extra it passed in.
            setResult(RESULT_OK, new Intent().putExtra("widgetId", appWidgetId));
            finish();
        });
    }

    /** The kind of the widget: n (1..) for the n-th of WidgetAbstract's providers, 0 for none of them. */
    public static int getAppWidgetTypeByAppWidgetId(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The result is the provider's index plus one, so the order of APP_WIDGET_PROVIDERS fixes
        // each type number. For example, an id found under the second provider gives 2, and
        // reordering the array renumbers existing widgets.
        for (int i = 0; i < WidgetAbstract.APP_WIDGET_PROVIDERS.length; i++) {
            for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetAbstract.APP_WIDGET_PROVIDERS[i]))) {
                if (id == appWidgetId) {
                    return i + 1;
                }
            }
        }
        return 0;
    }
}
