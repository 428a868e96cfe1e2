/*
 * Builds the legal screen in code, without a layout resource: the legal string in white inside a
 * ScrollView that carries the app's main background drawable.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvadex.alarm.clock.neon.R;

/** The legal text, opened from About. */
public class ActivityLegal extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.legal_text);
        textView.setTextColor(Color.WHITE);
        // The same padding, 16 passed through getScaledValue, goes on all four sides.
        int padding = HelperWeatherClockLibrary.getScaledValue(this, 16);
        textView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        // A ScrollView takes only one direct child, so the text view is that child.
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
