package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;

/**
 * Base of the main screens: sets the screen's layout before its subclasses look up views, hides
 * the ad area once ads are removed, and keeps the animated weather scene in step with the weather
 * shown. The scene is a Unity engine build that only the Unity variant has; this variant has none.
 */
public abstract class ActivityUnityAbstract extends FragmentActivityAbstractAds {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ads set-up in the parent class runs before the layout is set.
        super.onCreate(savedInstanceState);
        // The layout's buttons read the glow colour when they are inflated.
        StyleTextImageButton.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
        // Must come after the glow colour and before any subclass calls findViewById.
        setContentView(getMainLayoutResId());
    }

    /** The layout of the main screen; it holds the views the main chain looks up. */
    protected abstract int getMainLayoutResId();

    /**
     * Every layout from getMainLayoutResId must contain both views, or findViewById returns null
     * here.
     */
    public void removeAds() {
        findViewById(R.id.linearLayoutBannerContainer).setVisibility(View.GONE);
        findViewById(R.id.linearLayoutForAd).setVisibility(View.GONE);
    }

    /** Shows the current weather of the selected place in the Unity scene; this variant has none. */
    public static void processUnityWeatherStates(Activity activity) {
    }

    /** Shows the weather of a day of the place in the Unity scene; this variant has none. */
    public static void processUnityWeatherStates(Activity activity, GeoCellWeather geoCellWeather, int dayId) {
    }
}
