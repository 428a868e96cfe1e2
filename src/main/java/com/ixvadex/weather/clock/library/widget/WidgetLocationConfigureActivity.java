/*
 * Lets the user choose which saved weather location a home-screen widget shows, then passes
 * control to WidgetAdvancedConfigureFragmentActivity for the rest of the setup. onCreate reads the
 * widget id from the launch intent, takes a snapshot of the currently selected weather id in a
 * static field, and draws themed bitmaps for the header and the provider line. The next button
 * attaches that location's GeoCellWeather to the widget id, then starts the second screen with
 * request code 156. When that screen returns OK, this activity returns RESULT_OK with the widget
 * id, refreshes the widget and schedules the one-minute alarm. A result from place autocomplete
 * takes a new snapshot of the selected id and rebuilds the city list fragment.
 */
package com.ixvadex.weather.clock.library.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ActivityAbstractIxvadex;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.ColorFilterGenerator;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.FragmentCityListZip;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.InterfaceExcludeOpenAds;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.SingletonGeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

public class WidgetLocationConfigureActivity extends ActivityAbstractIxvadex  implements InterfaceExcludeOpenAds {

    /**
     * Set from the launch intent in processIntent and again in onResume; if it is still
     * INVALID_APPWIDGET_ID at onResume, the activity finishes.
     */
    private int appWidgetId;

    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();

    FragmentCityListZip fragmentCityListZip;

    /**
     * Static, so every instance shares it, and setOrijinalGeoPointSourceId writes it too; onCreate
     * and the autocomplete result overwrite it with the selected weather id, and it chooses which
     * GeoCellWeather gets the widget id.
     */
    private static int orijinalGeoPointSourceId;
    /**
     * Public static copy that is set to the same value as orijinalGeoPointSourceId whenever that
     * value is taken from the selected weather id here.
     */
    public static int selectedWeatherForWidget;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_location_configure_activity);

        // The lookup may return null, so onActivityResult checks for null before it uses the
        // fragment.
        fragmentCityListZip = (FragmentCityListZip) getSupportFragmentManager().findFragmentById(R.id.fragmentCityList);

        // Must run before the screen name on the next steps is built, because that name is looked
        // up from appWidgetId.
        processIntent(this.getIntent());

        // Application id 2 gets plain black, id 1 gets a fixed drawable, and neon or id 4 get a
        // drawable chosen by the helper; any other app keeps the background from the layout.
        if ((Constants.getApplicationWeatherClockId() == 2)) {
            ((RelativeLayout) findViewById(R.id.relativeLayoutWidgetLocationBackground)).setBackgroundColor(Color.BLACK);
        } else if ((Constants.getApplicationWeatherClockId() == 1)) {
            ((RelativeLayout) findViewById(R.id.relativeLayoutWidgetLocationBackground)).setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.isApplicationNeonStyle() || (Constants.getApplicationWeatherClockId() == 4)) {
            ((RelativeLayout) findViewById(R.id.relativeLayoutWidgetLocationBackground)).setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }

        // reportFirebaseEventScreen is overridden as empty at the end of this class, so the name
        // is built here but nothing is reported.
        reportFirebaseEventScreen("screen_WidgetLocation_type_" + WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(getApplicationContext(), appWidgetId));

        sharedPreferences = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        // This snapshot is the location that the next button later binds to the widget.
        orijinalGeoPointSourceId = HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext());

        Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity onCreate orijinalGeoPointSourceId=" + orijinalGeoPointSourceId);

        selectedWeatherForWidget = orijinalGeoPointSourceId;

        ImageButton buttonWidgetToNextConfigureActivity = (ImageButton) findViewById(R.id.buttonWidgetToNextConfigureActivity);

        Drawable drawable = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_button_next_configure.zip", null, 25);

        // changeThemeColor below tints whatever drawable the button holds, so this must be set
        // before it runs.
        buttonWidgetToNextConfigureActivity.setImageDrawable(drawable);

        buttonWidgetToNextConfigureActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openWidgetConfigureActivity();

            }
        });




        setTitles();

        ImageView imageViewWeatherProvider = (ImageView) findViewById(R.id.imageViewWeatherProvider);
        imageViewWeatherProvider.setImageBitmap(getBitmapLastRefreshMinuteAndProvider(this, Constants.isUseMetricEnabled(this)));

        changeThemeColor();
    }

    /**
     * Rotates the hue of the next button's image by the app's primary hue, with the first three
     * adjustColor arguments at zero; if the button had no drawable, getDrawable would return null
     * and the call would throw.
     */
    public void changeThemeColor() {
        ImageButton buttonWidgetToNextConfigureActivity = (ImageButton) findViewById(R.id.buttonWidgetToNextConfigureActivity);

        int integerPrimaryHue = HelperWeatherClockLibrary.getIntegerPrimaryHue(this);
        Drawable drawable = buttonWidgetToNextConfigureActivity.getDrawable();


        drawable.setColorFilter(ColorFilterGenerator.adjustColor(0, 0, 0, integerPrimaryHue));
    }


    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "WidgetLocationConfigureActivity onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.e(Constants.LOG_TAG, "WidgetLocationConfigureActivity onStop");
        super.onStop();
    }

    private void openWidgetConfigureActivity() {
        // With no weather location saved (last id 0) the button does nothing, so a widget can't
        // move on without a place.
        if (!isAnyWeatherAdded(getApplicationContext())) {
            return;
        }

        // Binding happens before the next screen opens, so it stays in place even if that screen
        // is cancelled later.
        saveGeoCellWeatherWithAppWidgetId(getApplicationContext(), orijinalGeoPointSourceId);

        Intent configIntent = new Intent(this, WidgetAdvancedConfigureFragmentActivity.class);


        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The id is also sent under "widgetId" because onActivityResult reads that key back from
        // the result.
        configIntent.putExtra("widgetId", appWidgetId);

        Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity buttonWidgetToNextConfigureActivity appWidgetId=" + appWidgetId);

        // 156: widget configure request, handled in onActivityResult
        startActivityForResult(configIntent, 156);
    }

    /**
     * Renders the header text as an image: the style comes from a zip asset, its glow is set to
     * the primary glow color, and its text comes from the view's tag.
     */
    private void setTitles() {
        int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

        ImageView imageViewProviderHeader = (ImageView) this.findViewById(R.id.imageViewProviderHeader);

        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyleFromZipByZipName = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_titles.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleFromZipByZipName, integerPrimaryGlowColor);

        setImageViewDigitalFontBitmap(this, imageViewProviderHeader, widgetStyleFromZipByZipName, generateBitmap);
    }

    /**
     * The text is the view's tag, so the tag must be a String or the cast throws; the given style
     * is changed in place before it is rendered.
     */
    public static void setImageViewDigitalFontBitmap(Activity activity, ImageView imageView, WidgetStyle widgetStyle, GenerateBitmap generateBitmap) {
        String tag = (String) imageView.getTag();

        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, tag);

        imageView.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle));
    }

    private boolean isAnyWeatherAdded(Context context) {
        // A last geo cell weather id of 0 counts as no location added yet.
        if (HelperWeatherClockLibrary.getLastGeoCellWeatherId(context) == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Picks colors by app variant before rendering the provider line; each main-color change
     * passes 0xFF0084D0 along with that variant's color, and variants that match no branch only
     * get the primary glow color.
     */
    private Bitmap getBitmapLastRefreshMinuteAndProvider(Activity activity, boolean isMetric) {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyleFromZipByZipName = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_text_provider_for_remote.zip");

        if ((Constants.getApplicationWeatherClockId() == 2)) {
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleFromZipByZipName, 0xFF000001, ApplicationMain.getIntegerPrimaryStrokeColor(activity));
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleFromZipByZipName, 0xFF0084D0, Color.BLACK);
        } else if ((Constants.getApplicationWeatherClockId() == 4)) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleFromZipByZipName, 0xFF0084D0, ApplicationMain.getIntegerPrimaryMainColor(activity));
        } else if (Constants.isApplicationUnityWeather()) {
            int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(activity);
            int alpha = ApplicationMain.getIntegerOpacity();

            // Example: main color 0xFF112233 with opacity 0x80 gives 0x80112233, so the text shows
            // at about half opacity.
            int alphaColor = ColorUtils.setAlphaComponent(integerPrimaryMainColor, alpha);

            // A glow color of 0 is fully transparent, so Unity Weather text has no visible glow.
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleFromZipByZipName, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleFromZipByZipName, 0xFF0084D0, alphaColor);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleFromZipByZipName, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }

        return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleFromZipByZipName);

    }

    /**
     * If there is no GeoCellWeather for sourceId, nothing is saved and the widget stays unbound,
     * yet the caller still opens the next screen.
     */
    public void saveGeoCellWeatherWithAppWidgetId(Context context, int sourceId) {
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

        GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, sourceId);

        if (geoCellWeather == null) {
            return;
        }


        // The write below must come after this add so that the stored copy holds the widget id;
        // the widget to geo cell mapping is saved separately.
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, appWidgetId);

        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, appWidgetId, geoCellWeather.getGeoCellId());

        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
    }


    @Override
    protected void onResume() {
        // Reads the launcher's widget id again; with no extras, the value from onCreate stays.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity onResume extras != null appWidgetId= " + appWidgetId);
        }

        // super.onResume must still run after finish is called, because Android throws if an
        // activity skips the super call.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        super.onResume();
    }

    public void processIntent(Intent intent) {
        Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity processIntent");
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * The parameter hides the field, so the id returned by the advanced screen is the one reported
     * and refreshed. setResult must come before finish so that the launcher gets RESULT_OK with
     * that id.
     */
    public void finishWithSuitableWidget(Context context, int appWidgetId) {

        Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity finishWithSuitableWidget");

        Intent resultValue = new Intent();

        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity finishWithSuitableWidget mAppWidgetId= " + appWidgetId);

        setResult(RESULT_OK, resultValue);

        WidgetAbstract.refreshAppWidget(context, appWidgetId);

        HelperWeatherClockLibrary.setNextAlarmForOneMinuteBroadcastReceiverAsnyc(context);

        finish();
    }

    /**
     * Keeps this class's static snapshot and the one in SingletonGeoCellWeather the same value.
     */
    public static void setOrijinalGeoPointSourceId(int orijinalGeoPointSourceIdIn) {
        orijinalGeoPointSourceId = orijinalGeoPointSourceIdIn;
        SingletonGeoCellWeather.orijinalGeoPointSourceId = orijinalGeoPointSourceIdIn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);

        // Results that are not OK are ignored, so cancelling the next screen leaves this one open
        // to choose again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 156) {
                Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity onActivityResult REQUEST_CODE_WIDGET_CONFIGURE");
                // For request 156 the result intent and its extras are assumed to be non-null; a
                // missing "widgetId" key yields 0.
                Bundle bundle = intent.getExtras();

                int resultAppWidgetId = bundle.getInt("widgetId");
                finishWithSuitableWidget(getApplicationContext(), resultAppWidgetId);
            } else if (requestCode == MainFragmentActivity.PLACE_AUTOCOMPLETE_REQUEST_CODE) {


                // A place was just added, so a new snapshot is taken of the selected weather id
                // and the city list is laid out again, but only while its fragment is attached.
                orijinalGeoPointSourceId = HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext());
                selectedWeatherForWidget = orijinalGeoPointSourceId;

                if (fragmentCityListZip != null && fragmentCityListZip.isAdded()) {
                    fragmentCityListZip.setFragmentsLayout(this);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Left empty, so screen events built in onCreate are dropped.
     */
    @Override
    public void reportFirebaseEventScreen(String screenName) {

    }

}
