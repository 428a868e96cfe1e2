/*
 * Shows a themed placeholder screen while the app-open ad is shown, then closes itself. onCreate
 * sets fade transitions and the same id-based background choice as the paywall. Each onResume
 * either finishes at once, when an ad has just closed or no ad manager exists, or asks the manager
 * to show the ad.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Fade;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ixvadex.alarm.clock.neon.R;

public class ActivityLoading extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, so both requests come first.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        Fade fade = new Fade();

        getWindow().setExitTransition(fade);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_loading);

        if (Constants.getApplicationWeatherClockId() == 2) {
            RelativeLayout relativeLayoutActivityMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutMainContainer);
            relativeLayoutActivityMainContainer.setBackgroundColor(Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            RelativeLayout relativeLayoutActivityMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutMainContainer);
            relativeLayoutActivityMainContainer.setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {
            RelativeLayout relativeLayoutActivityMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutMainContainer);
            relativeLayoutActivityMainContainer.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After the ad closes, this activity resumes again; the static flag makes that second
        // resume close the placeholder instead of showing another ad.
        if (AppOpenManager.isOpenAdsJustClosed) {
            finish();
        } else {
            ApplicationMain myApplication = (ApplicationMain) getApplication();
            AppOpenManager appOpenManager = ApplicationMain.appOpenManager;
            // If no ad manager exists, no ad can close the screen later, so the activity finishes
            // right away.
            if (appOpenManager != null) {
                appOpenManager.showOpenAds();
            } else {
                finish();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


}
