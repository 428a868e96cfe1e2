/*
 * Builds the notification design picker. onCreate reads the extras, then adds one radio button per
 * design, numbered from 1, each showing a preview drawn with those extras, and checks the stored
 * design. Only after that does it attach the listener that stores a new pick.
 * StyleTextImageView.integerPrimaryGlowColor is a static field, and it is set before the layout is
 * inflated.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

/**
 * Where the status-bar notification's design is chosen. Each design is drawn for the place, units
 * and state that settings send as extras, the stored one checked; a pick is stored where
 * HelperNotificationLibrary reads it and redraws the notification while it is on.
 */
public class SelectNotificationWeatherClockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
        StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;
        setContentView(R.layout.activity_select_notification);
        findViewById(R.id.linearLayoutSelectNotificationContainer).setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));

        Intent intent = getIntent();
        // Missing extras fall back to weather id 0, metric units, unit ids 1 and a disabled
        // notification.
        int selectedWeatherId = intent.getIntExtra("selected_weather_appwidgetid", 0);
        boolean isUseMetric = intent.getBooleanExtra("is_use_metric_enabled", true);
        int idUnitWindSpeed = intent.getIntExtra("idUnitWindSpeed", 1);
        int idUnitPressure = intent.getIntExtra("idUnitPressure", 1);
        final boolean isNotificationEnabled = intent.getBooleanExtra("is_notification_enabled", false);

        WidgetDrawable[] widgetDrawablesForRadioButton = StyleTextRadioButton.getStateListWidgetDrawablesForRadioButton(this,
                "widget_button_select_60dp.zip", 25, integerPrimaryGlowColor);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroupNotificationDesigns);
        int selectedDesignId = HelperNotificationLibrary.getSelectedNotificationDesignId(this);

        // Design ids run from 1 to the number of zip names, so each id is the name's index plus
        // one. The id is kept in the button's tag, where the listener reads it back.
        for (int designId = 1; designId <= HelperNotificationLibrary.NOTIFICATION_DESIGN_ZIP_NAMES.length; designId++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(View.generateViewId());
            radioButton.setTag(designId);
            radioButton.setButtonDrawable(StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawablesForRadioButton));
            Bitmap preview = HelperNotificationLibrary.getNotificationBitmap(this, designId, selectedWeatherId, isUseMetric, idUnitWindSpeed, idUnitPressure);
            // The preview takes three quarters of the screen's width, beside the radio indicator.
            BitmapDrawable previewDrawable = new BitmapDrawable(getResources(), preview);
            int previewWidth = getResources().getDisplayMetrics().widthPixels * 3 / 4;
            // The height keeps the bitmap's aspect ratio, and Math.max avoids dividing by zero for
            // an empty bitmap. For example, a 1080 px screen gives a width of 810, and a 400x100
            // bitmap then gets a height of 810*100/400 = 202 after integer division.
            previewDrawable.setBounds(0, 0, previewWidth, previewWidth * preview.getHeight() / Math.max(1, preview.getWidth()));
            radioButton.setCompoundDrawables(null, null, previewDrawable, null);
            radioGroup.addView(radioButton);
            if (designId == selectedDesignId) {
                radioGroup.check(radioButton.getId());
            }
        }

        // Set after the stored design is checked, so only the user's pick is stored.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag holds an Integer, so the cast unboxes it back to the design id.
                HelperNotificationLibrary.setSelectedNotificationDesignId(SelectNotificationWeatherClockActivity.this,
                        (int) group.findViewById(checkedId).getTag());
                // The flag is captured once from the intent, so a change made elsewhere while this
                // screen is open is not seen here.
                if (isNotificationEnabled) {
                    HelperWeatherClockLibrary.refreshNotificationAsync(SelectNotificationWeatherClockActivity.this);
                }
            }
        });
    }
}
