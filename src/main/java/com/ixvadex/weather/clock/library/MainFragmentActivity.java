package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.geocoderlibrary.GeoCoderIxvaDex;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;

/**
 * The weather main screen, which the quick settings tile opens: the four day tiles of the selected
 * place over the saved places, and the day-details panel that a tile opens (back closes it).
 * With no place saved it asks for the location and saves the device's place; a refusal opens the
 * city search, and a place picked there is shown.
 */
public class MainFragmentActivity extends ActivityWeatherFusedLocation {

    /** The request code under which ActivitySearch returns a place. */
    public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * The fragment tag of the day-details panel, used both to open and to close it, so the two
     * calls find the same fragment.
     */
    static final String TAG_DAY_DETAILS = "fragmentDayDetails";
    /** The day the day-details panel shows. */
    public static int dayIdSelected = 1;
    /** Set by settings when the temperature unit changes, so the screen redraws its values. */
    public static boolean isUseMetricChanged = false;
    /**
     * True from the geocoder request until the forecast fetch ends either way, so further location
     * fixes arriving meanwhile do not save the device place a second time.
     */
    private boolean isSavingMyLocation = false;

    @Override
    protected int getMainLayoutResId() {
        return R.layout.activity_main_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manageFusedLocationServices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isUseMetricChanged) {
            // Cleared before redrawing, so one unit change causes one redraw.
            isUseMetricChanged = false;
            // The tiles redraw on their own resume; an open panel is drawn again in the new unit.
            if (!isMainUi) {
                showOrHideDayDetailsFragment(TAG_DAY_DETAILS, true, dayIdSelected, false);
            }
        }
    }

    /** Shows the day-details panel for dayId, or closes it. */
    public void showOrHideDayDetailsUi(boolean isShow, int dayId) {
        showOrHideDayDetailsUi(isShow);
        showOrHideDayDetailsFragment(TAG_DAY_DETAILS, isShow, dayId, true);
    }

    /** Shows an interstitial after the day details when remote config turns that on. */
    public void manageFullAdsDayDetails() {
        if (getSharedPreferences(Constants.SHARED_PREFS_NAME, MODE_PRIVATE).getBoolean("isActiveFullAdsDayDetails", false)) {
            AdManagerInterstitial.getInstance(getApplicationContext()).showInterstitial(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isMainUi) {
            // While the panel is open, back only closes it and the screen stays.
            showOrHideDayDetailsUi(false, dayIdSelected);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen has stored and selected the place.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK) {
            // An open panel shows a day of the place selected before, so it is closed before the
            // tiles are redrawn for the new place.
            if (!isMainUi) {
                showOrHideDayDetailsUi(false, dayIdSelected);
            }
            refreshReplacableFragments(this);
        }
    }

    /** Redraws the day tiles and the city list of the activity. */
    static void refreshReplacableFragments(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentDaysReplacable) {
                ((FragmentDaysReplacable) fragment).setFragmentsLayout(activity);
            }
        }
    }

    /**
     * While no place is saved, the device's location becomes the place "mylocation", named by the
     * geocoder, and is selected once its forecast is stored.
     */
    @Override
    public void locationReceived(final Location location) {
        // Nothing is done for an empty fix, while a save is in progress, or once any place is
        // saved; only the first place is ever created here.
        if (location == null || isSavingMyLocation || HelperWeatherClockLibrary.isAnyWeatherPointAdded(this)) {
            return;
        }
        // Set before the asynchronous geocoder call, since locationReceived can run again before
        // it answers.
        isSavingMyLocation = true;
        new GeoCoderIxvaDex(this, "").setOnResultReceivedListenerLocationName(new GeoCoderIxvaDex.OnResultReceivedListenerLocationName() {
            @Override
            public void onResultReceived(String locationName) {
                String geoCell = GeocellGenerator.compute(location.getLatitude(), location.getLongitude());
                GeoCellWeather geoCellWeather = new GeoCellWeather();
                geoCellWeather.setLatitude(location.getLatitude());
                geoCellWeather.setLongitude(location.getLongitude());
                geoCellWeather.setLocationName(locationName);
                geoCellWeather.setUseMyLocationEnabled(true);
                geoCellWeather.setGeoCell(geoCell);
                geoCellWeather.setGeoCellForLocationName(geoCell);
                geoCellWeather.setGeoCellId("mylocation");
                final int geoCellWeatherId = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(MainFragmentActivity.this);
                HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, geoCellWeatherId);
                new HelperWeatherLibrary().setGeoCellIdToAppWidgetId(MainFragmentActivity.this, geoCellWeatherId, "mylocation");
                // The place is selected and the tiles redrawn only after its forecast is stored.
                new FetchWeatherTask(getApplicationContext(), new TaskFinishedListener() {
                    @Override
                    public void taskFinished(GeoCellWeather fetched) {
                        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(MainFragmentActivity.this, fetched);
                        HelperWeatherClockLibrary.setSelectedWeatherId(MainFragmentActivity.this, geoCellWeatherId);
                        isSavingMyLocation = false;
                        refreshReplacableFragments(MainFragmentActivity.this);
                    }

                    @Override
                    public void taskFinishedWithError(String errorMessage) {
                        // Nothing is selected on failure; clearing the flag lets the next location
                        // fix try again.
                        isSavingMyLocation = false;
                    }
                }, geoCellWeather, Constants.getAppVersionCode(), false);
            }
        }, location);
    }

    /** The colour of texts in the app's colour: the style's glow colour. */
    public static int getColorPrimaryFont(Activity activity) {
        return ApplicationMain.getIntegerPrimaryGlowColor(activity);
    }

    public static int getColorPrimary(Activity activity) {
        return ApplicationMain.getIntegerPrimaryMainColor(activity);
    }

    /** The darker shade of the app's colour. */
    public static int getColorPrimaryDarker(Activity activity) {
        return ApplicationMain.getIntegerSecondaryMainColor(activity);
    }
}
