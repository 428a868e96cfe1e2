package com.ixvadex.alarmclockneon;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the alarm list and edit screens, whose content is drawn from design zips. Its
 * subclasses request the action bar and set their content before calling onCreate; the bar's home
 * button, which they handle as back, is shown here.
 */
public class ActivityFullScreenWithZip extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the theme has no action bar; the home button is then simply not shown.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
