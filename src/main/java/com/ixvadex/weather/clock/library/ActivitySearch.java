/*
 * Runs a location picker screen: a typed search with autocomplete and a search button, plus a "use
 * my location" row driven by fused-location callbacks. Every chosen place goes through
 * saveGeoCellWeatherAndFetchWeather. That method gives the place a new weather id, shows the
 * shared static progress dialog and creates a FetchWeatherTask with a listener. On success the
 * listener stores the result, selects the last weather id and finishes with RESULT_OK. The glow
 * color is cached in a static field and reset in onDestroy. In one-page builds a refresh receiver
 * is created in onStart, registered in onResume and unregistered in onPause.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.geocoderlibrary.GeoCoderIxvaDex;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Overrides locationReceived from ActivitySearchFusedLocation to turn a device fix into a
 * selectable "my location" entry, alongside the typed search flow.
 */
public  class ActivitySearch extends ActivitySearchFusedLocation implements EasyPermissions.PermissionCallbacks{


    /**
     * Both drawables are built in onCreate from zip assets and set on the clear and search
     * buttons, so they must exist before those buttons are shown.
     */
    StateListDrawable stateListDrawableForDeleteTextButton;
    StateListDrawable stateListDrawableForSearchButton;

    // ApplicationMain.COLOR_NOT_LOADED marks a color that has not been loaded yet
    private static int integerPrimaryGlowColor = ApplicationMain.COLOR_NOT_LOADED;
    private static int integerPrimaryHue = ApplicationMain.COLOR_NOT_LOADED;

    /**
     * Labels for the multi-result dialog, built in the same order as
     * searchResultListGeoCellWeather, so the dialog's "which" index picks the matching entry.
     */
    private CharSequence[] searchResultItems;



    /**
     * Replaced on every save, so it only ever refers to the latest FetchWeatherTask request.
     */
    TaskFinishedListener taskFinishedListener;

    ArrayList<GeoCellWeather> searchResultListGeoCellWeather;

    /**
     * Created in onStart only in one-page builds, otherwise it stays null and is never registered.
     */
    BroadcastReceiverRefresh broadcastReceiverRefresh = null;
    /**
     * Guards registerReceivers and unregisterReceivers so the receiver is never registered twice
     * or unregistered when it was not registered.
     */
    boolean isRegisteredBroadcastReceiverRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageButtonClear;
        ImageView buttonSearch;

        LinearLayout linearLayoutActivitySearchMainContainer = findViewById(R.id.linearLayoutActivitySearchMainContainer);


        // Background depends on the build id: 1 gets a drawable, 2 plain black, neon builds or id
        // 4 a helper-chosen drawable; any other id keeps the layout's own background.
        if (Constants.getApplicationWeatherClockId() == 1) {
            linearLayoutActivitySearchMainContainer.setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.getApplicationWeatherClockId() == 2) {
            linearLayoutActivitySearchMainContainer.setBackgroundColor(Color.BLACK);

        }  else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {
            linearLayoutActivitySearchMainContainer.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(ActivitySearch.this));
        }

        setTitles();

        reportFirebaseEventScreen("screen_activity_search");

        initAutoCompleteTextView();

        // If my location was saved before, the whole row is hidden; otherwise the row stays but
        // its add button is hidden until locationReceived resolves a place name and shows it.
        if (HelperWeatherClockLibrary.isMyLocationSettedBefore(ActivitySearch.this)) {
            LinearLayout linearLayoutUseMyLocation = (LinearLayout) findViewById(R.id.linearLayoutUseMyLocation);
            linearLayoutUseMyLocation.setVisibility(View.GONE);
        } else {
            ImageButton imageButtonAddMyLocationCity = (ImageButton) findViewById(R.id.imageButtonAddMyLocationCity);
            imageButtonAddMyLocationCity.setVisibility(View.INVISIBLE);
        }

        manageLocationButtons();



        // A StateListDrawable picks its image by view state, so the pressed and normal looks both
        // come from the zip asset.
        stateListDrawableForDeleteTextButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(ActivitySearch.this, "widget_icon_delete_city.zip", null, 25);

        stateListDrawableForSearchButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(ActivitySearch.this, "widget_icon_search.zip", null, 25);


        buttonSearch = (ImageButton) findViewById(R.id.buttonSearch);


        imageButtonClear = findViewById(R.id.imageButtonClear);


        imageButtonClear.setImageDrawable(stateListDrawableForDeleteTextButton);


        buttonSearch.setImageDrawable(stateListDrawableForSearchButton);


        // Only these builds look up the city list fragment; elsewhere fragmentCityListZip stays
        // null and is passed as null to FragmentCityListZip.refreshFragmentCityList by the refresh
        // receiver.
        if (Constants.isApplicationUnityWeather()||Constants.getApplicationWeatherClockId() == 9) {
            fragmentCityListZip = (FragmentCityListZip) getSupportFragmentManager().findFragmentById(R.id.fragmentCityListZip);
        }

    }

    @Override
    public void onDestroy() {
        // The statics outlive this instance, so they are reset here to make the next instance
        // reload the colors instead of reusing stale ones.
        integerPrimaryGlowColor = ApplicationMain.COLOR_NOT_LOADED;
        integerPrimaryHue = ApplicationMain.COLOR_NOT_LOADED;
        super.onDestroy();
    }

    private void setTitles() {
        ImageView textViewSettingsHeader;
        ImageView textViewSearchLocation;
        ImageView textViewCurrentLocation;
        GenerateBitmap generateBitmap;
        WidgetStyle widgetStyleTextSettingsHeader;
        WidgetStyle widgetStyleTextSettingsTitles;

        textViewSettingsHeader = (ImageView) findViewById(R.id.textViewSettingsHeader);
        generateBitmap = new GenerateBitmap();

        // The header style comes from the "main" zip; its glow color and text are replaced, the
        // text taken from the view's tag, and the result is drawn into a bitmap for the ImageView.
        widgetStyleTextSettingsHeader = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_header_big.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTextSettingsHeader, getIntegerPrimaryGlowColor(this));
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleTextSettingsHeader, (String) textViewSettingsHeader.getTag(), "B");

        textViewSettingsHeader.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(this, widgetStyleTextSettingsHeader));

        textViewSearchLocation = (ImageView) findViewById(R.id.textViewSearchLocation);

        textViewCurrentLocation = (ImageView) findViewById(R.id.textViewCurrentLocation);

        // One title style object is shared by both title views; setImageViewDigitalFontBitmap
        // changes its text and renders right away, so each view gets its own text.
        widgetStyleTextSettingsTitles = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_titles.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTextSettingsTitles, getIntegerPrimaryGlowColor(this));



        setImageViewDigitalFontBitmap(textViewSearchLocation, widgetStyleTextSettingsTitles, generateBitmap);
        setImageViewDigitalFontBitmap(textViewCurrentLocation, widgetStyleTextSettingsTitles, generateBitmap);
    }

    /**
     * Mutates the passed style's text to the view's tag before rendering, so callers that reuse
     * one style must render before the next change.
     */
    private void setImageViewDigitalFontBitmap(ImageView imageView, WidgetStyle widgetStyle, GenerateBitmap generateBitmap) {
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageView.getTag());
        imageView.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(this, widgetStyle));
    }

    @Override
    public void onResume() {

        Log.d(Constants.LOG_TAG, "ActivitySearch onResume");
        // Recreates the helper only if it was cleared; the field initializer normally sets it
        // already.
        if (helperWeatherClockLibrary == null) {
            helperWeatherClockLibrary = new HelperWeatherClockLibrary();
        }
        // Registration relies on broadcastReceiverRefresh having been created in onStart, which
        // runs before onResume in the activity lifecycle.
        if (Constants.isApplicationOnePage()) {
            registerReceivers();
        }

        // Focuses the search field and asks for the soft keyboard, also setting the window mode so
        // the keyboard stays visible.
        autoCompleteTextView.requestFocus();

        InputMethodManager manager = ((InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.showSoftInput(autoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        new AsyncTaskRefreshWeathersIfNecessary(ActivitySearch.this).execute(0);

        super.onResume();
    }

    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "ActivitySearch onStart");
        super.onStart();
        if (Constants.isApplicationOnePage()) {
            // A new receiver is created on every start; onPause has already unregistered the old
            // one and cleared the flag, so the next onResume registers this new instance.
            broadcastReceiverRefresh = new BroadcastReceiverRefresh();

        }
    }


    @Override
    public void onStop() {
        Log.e(Constants.LOG_TAG, "ActivitySearch onStop");
        super.onStop();

    }

    private Typeface getTypeFace(Context context, String fileName) {
        return TypefaceFactory.getInstance().getFont(context, fileName);
    }

    private void initAutoCompleteTextView() {
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

        String applicationFontPath;

        // Builds 4, 1 and unity weather use Arial; all others use the digital font, both loaded
        // from the assets "fonts/" folder through the shared TypefaceFactory.
        if(Constants.getApplicationWeatherClockId() == 4||Constants.getApplicationWeatherClockId() == 1||Constants.isApplicationUnityWeather()){
            applicationFontPath = "ARIAL.TTF";
        }else{
            applicationFontPath = "wwDigital.ttf";
        }
        Typeface typeface = getTypeFace(getApplicationContext(), "fonts/" + applicationFontPath);
        autoCompleteTextView.setTypeface(typeface);


        autoCompleteTextView.setTextColor(Color.WHITE);
        autoCompleteTextView.setHintTextColor(Color.WHITE);

        // The black background is the default; builds 1, 4 and unity weather then override it with
        // a solid theme color, while the rest keep black and add a blue glow shadow of radius 10
        // with no offset.
        autoCompleteTextView.setBackgroundResource(R.drawable.edittext_background_black);

            if (Constants.getApplicationWeatherClockId() == 1) {
                autoCompleteTextView.setBackgroundColor(HelperWeatherClockLibrary.getIntegerSecondaryMainColor(ActivitySearch.this));
            }else if(Constants.getApplicationWeatherClockId() == 4||Constants.isApplicationUnityWeather()){
                autoCompleteTextView.setBackgroundColor(HelperWeatherClockLibrary.getIntegerPrimaryMainColor(ActivitySearch.this));
            } else {

                autoCompleteTextView.setShadowLayer(10, 0, 0, 0xFF00B6F1);
            }


        // The adapter supplies the suggestion rows; a tapped suggestion is routed to
        // onClickIxvaDexBackEnd.
        AdapterAutoCompleteWWO adapter = new AdapterAutoCompleteWWO(ActivitySearch.this, R.layout.list_item_autocomplete, getIntegerPrimaryGlowColor(this));
        // Set the adapter
        autoCompleteTextView.setAdapter(adapter);

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each edit: without a network it shows an alert crouton and turns
                // focusability off and back on, ending in the same editable state.
                if (!HelperWeatherLibrary.isNetworkAvailable(ActivitySearch.this)) {
                    Crouton.makeText(ActivitySearch.this, "Network error, please try again..", Style.ALERT, R.id.linearLayoutForCrouton).show();
                    autoCompleteTextView.setFocusableInTouchMode(false);
                    autoCompleteTextView.setFocusable(false);
                    autoCompleteTextView.setFocusableInTouchMode(true);
                    autoCompleteTextView.setFocusable(true);

                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        autoCompleteTextView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        onClickIxvaDexBackEnd(parent,
                                view, position, id);
                    }
                });

        ImageButton buttonSearch = (ImageButton) findViewById(R.id.buttonSearch);
        // Closes any open suggestion list, stops with an alert when offline, and starts a geocoder
        // search only for a non-empty query.
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                autoCompleteTextView.dismissDropDown();
                if (!HelperWeatherLibrary.isNetworkAvailable(ActivitySearch.this)) {
                    Crouton.makeText(ActivitySearch.this, "Network error, please try again..", Style.ALERT, R.id.linearLayoutForCrouton).show();
                    return;
                }
                String searchQuery = autoCompleteTextView.getText().toString();
                // getText().toString() does not return null, so in practice this only rejects an
                // empty field.
                if (searchQuery != null && searchQuery.length() >= 1) {
                    connectAndFetchListByText(searchQuery);
                }
            }
        });
        final ImageButton clearImageButton = (ImageButton) findViewById(R.id.imageButtonClear);

        // A second watcher, separate from the network check, keeps the clear button visible only
        // while there is text.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0) { // hide the clear button while the text is empty
                    clearImageButton.setVisibility(View.INVISIBLE);
                } else {
                    clearImageButton.setVisibility(View.VISIBLE);
                }

                String searchText = s.toString();

                // The click listener is set again on every text change; clearing sets empty text,
                // which also fires this watcher and hides the button.
                clearImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // Reset edittext
                        // and icon
                        autoCompleteTextView.setText("");
                        clearImageButton.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    public void onClickIxvaDexBackEnd(AdapterView<?> parent,
                                         View view, int position, long id) {
        // The adapter items are GeoCoderPoint objects; the point is converted, saved, and its name
        // is written back into the field after the save has cleared it.
        GeoCoderPoint placesAutoCompleteResult = (GeoCoderPoint) parent.getItemAtPosition(position);
        Log.d(Constants.LOG_TAG, "placesAutoCompleteResult " + placesAutoCompleteResult);
        GeoCellWeather geoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(placesAutoCompleteResult);
        saveGeoCellWeatherAndFetchWeather(geoCellWeather);
        setTextToAutoCompleteTextView(placesAutoCompleteResult.getLocationName());
    }



    public void connectAndFetchListByText(String searchQuery) {
        // Handles geocoder results three ways: none dismisses the progress dialog; exactly one is
        // saved at once as a non-my-location entry; several are listed in a non-cancelable dialog.
        new GeoCoderIxvaDex(this, searchQuery).setOnResultReceivedListener(new GeoCoderIxvaDex.OnResultReceivedListener() {
            @Override
            public void onResultReceived(final ArrayList<GeoCoderPoint> geoCoderPointArray) {
                if (geoCoderPointArray == null || geoCoderPointArray.size() == 0) {
                    dismissProgressDialog();
                    return;
                } else if (geoCoderPointArray.size() == 1) {
                    GeoCoderPoint geoCoderPoint = geoCoderPointArray.get(0);
                    Log.d(Constants.LOG_TAG, "MainFragment searchGeo geoCellWeather");

                    GeoCellWeather geoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(geoCoderPoint);
                    geoCellWeather.setUseMyLocationEnabled(false);
                    saveGeoCellWeatherAndFetchWeather(geoCellWeather);
                } else {

                    searchResultListGeoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherArrayListFromGeoCoderPointArray(geoCoderPointArray);
                    // The progress dialog stays behind the choice dialog and is dismissed by
                    // mySEARCH_RESULTSOnClickListener when a row is picked.
                    showProgressDialog(ActivitySearch.this);

                    searchResultItems = createSearchResultItems(searchResultListGeoCellWeather);
                    // Skips showing the dialog once the activity is finishing, and catches
                    // BadTokenException in case the window is already gone.
                    if (!isFinishing()) {
                        try {
                            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ActivitySearch.this).setCancelable(false).setTitle("Search Results").setItems(searchResultItems,
                                    mySEARCH_RESULTSOnClickListener);
                            dialogBuilder.create().show();
                        } catch (WindowManager.BadTokenException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * A null list gives the single entry "No Result"; an empty list gives a zero-length array. For
     * example, three results give three address strings in list order. An exception mid-loop
     * leaves the later entries null.
     */
    public CharSequence[] createSearchResultItems(List<GeoCellWeather> searchListGeoCellWeather) {
        CharSequence[] searchResultItemsLocal = new CharSequence[1];
        searchResultItemsLocal[0] = "No Result";
        if (searchListGeoCellWeather == null) {
            return searchResultItemsLocal;
        }

        searchResultItemsLocal = new CharSequence[searchListGeoCellWeather.size()];
        int length = searchListGeoCellWeather.size();
        try {
            for (int i = 0; i < length; i++) {
                searchResultItemsLocal[i] = searchListGeoCellWeather.get(i).getAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchResultItemsLocal;
    }


    /**
     * Picks the entry whose position matches the tapped label. Dismissal failures are ignored so
     * that the selection is still saved.
     */
    DialogInterface.OnClickListener mySEARCH_RESULTSOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            try {
                dismissProgressDialog();
                removeDialog(6);


            } catch (Exception e) {

            }

            hideKeyboard(ActivitySearch.this);

            GeoCellWeather tempgeoCellWeather = searchResultListGeoCellWeather.get(which);
           Log.d(Constants.LOG_TAG, "MainFragment mySEARCH_RESULTSOnClickListener saveGeoPoint");


            tempgeoCellWeather.setUseMyLocationEnabled(false);
            saveGeoCellWeatherAndFetchWeather(tempgeoCellWeather);


        }
    };



    private void setTextToAutoCompleteTextView(String address) {
        // The false argument stops the field from filtering, so setting the text does not open the
        // suggestion dropdown again.
        autoCompleteTextView.setText(address, false);
    }

    /**
     * Called before every save and again on finish; the null check covers calls made before
     * initAutoCompleteTextView has set the field.
     */
    private void clearFocusAndClearSearchHint() {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.setText("");
            autoCompleteTextView.clearFocus();
        }
    }



    /*
        ----------------------------------------------------------
            Progress dialog
        ----------------------------------------------------------
     */


    static ProgressDialog progressDialog;

    /**
     * The dialog reference is static and shared, so only the most recently shown dialog can be
     * dismissed through dismissProgressDialog; a null or finishing activity shows nothing.
     */
    public static void showProgressDialog(Activity _activity) {
        if (_activity == null || _activity.isFinishing()) {
            return;
        }
        try {
            progressDialog = ProgressDialog.show(_activity, "", _activity.getString(R.string.loading_progress_dialog), true);
        } catch (WindowManager.BadTokenException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Any exception from dismiss is swallowed; the field is not cleared afterwards.
     */
    public static void dismissProgressDialog() {

        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
            // Mirrors the registration in onResume so the receiver is only active while the screen
            // is in the foreground.
            if (Constants.isApplicationOnePage()) {
                unregisterReceivers();
            }
        super.onPause();
    }


    /**
     * If the location permission is missing or location services are off, hides the location row
     * and shows a themed button. Tapping it opens system location settings when services are off,
     * and otherwise asks for the permission. When both are on, the row is shown instead.
     */
    public void manageLocationButtons() {
        LinearLayout linearLayoutLocationEnabledContainer;

        linearLayoutLocationEnabledContainer = findViewById(R.id.linearLayoutLocationEnabledContainer);

        final StyleTextImageButton styleTextImageButton = (StyleTextImageButton) findViewById(R.id.styleTextImageButtonLocationDisabled);

        if (!isPermissionLocationEnabled() || !HelperWeatherLibrary.isLocationEnabled(ActivitySearch.this)) {

            linearLayoutLocationEnabledContainer.setVisibility(View.GONE);
            styleTextImageButton.setVisibility(View.VISIBLE);
            if ((Constants.getApplicationWeatherClockId() == 4||Constants.isApplicationUnityWeather())) {
                // Builds 4 and unity weather color the button with main and secondary colors; the
                // others use the cached glow color.
                styleTextImageButton.setIntegerPrimaryMainAndSecondaryColor(ApplicationMain.getIntegerPrimaryMainColor(ActivitySearch.this), ApplicationMain.getIntegerSecondaryMainColor(ActivitySearch.this));
            } else {
                styleTextImageButton.setIntegerPrimaryGlowColor(getIntegerPrimaryGlowColor(ActivitySearch.this));
            }

            styleTextImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!HelperWeatherLibrary.isLocationEnabled(ActivitySearch.this)) {
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    } else {
                        manageLocationPermission();
                    }


                }
            });

        } else {
            Log.e(Constants.LOG_TAG, "MainFragmentActivity isLocationEnabled enabled");
            linearLayoutLocationEnabledContainer.setVisibility(View.VISIBLE);
            styleTextImageButton.setVisibility(View.GONE);

        }


    }


    @Override
    public void locationReceived(final Location location) {
        manageLocationButtons();
        if (location == null) {
            Log.e(Constants.LOG_TAG, "MainFragmentActivity locationReceived location is null");
            return;
        }
        Log.d(Constants.LOG_TAG, "MainFragmentActivity locationReceived saveGeoPoint");


        // The empty query is used only for reverse geocoding: the listener gets a name for the
        // fix.
        GeoCoderIxvaDex geoCoderIxvaDex = new GeoCoderIxvaDex(ActivitySearch.this, "");

        geoCoderIxvaDex.setOnResultReceivedListenerLocationName(new GeoCoderIxvaDex.OnResultReceivedListenerLocationName() {
                    @Override
                    public void onResultReceived(final String locationName) {

                        LinearLayout linearLayoutFetchingWeather;


                        linearLayoutFetchingWeather = (LinearLayout) findViewById(R.id.linearLayoutFetchingWeather);

                        StyleTextImageView textViewCityName = (StyleTextImageView) findViewById(R.id.textViewCityName);

                        textViewCityName.setText(locationName);
                        // Once the name is known, the "fetching" row is hidden and the add button
                        // is revealed with its own drawable.
                        linearLayoutFetchingWeather.setVisibility(View.GONE);


                        final   ImageButton imageButtonAddMyLocationCity = (ImageButton) findViewById(R.id.imageButtonAddMyLocationCity);



                        imageButtonAddMyLocationCity.setVisibility(View.VISIBLE);

                        imageButtonAddMyLocationCity.setImageDrawable(HelperWeatherClockLibrary.getStateListDrawablesForButton(ActivitySearch.this, "widget_button_next_configure.zip", null, 25));



                        imageButtonAddMyLocationCity.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The same geocell computed from the fix is used both as the
                                // entry's geocell and as its name geocell, under the fixed id
                                // "mylocation".
                                String geoCellForLocation = GeocellGenerator.compute(location.getLatitude(), location.getLongitude());

                                GeoCellWeather geoCellWeather = new GeoCellWeather();

                                geoCellWeather.setLatitude(location.getLatitude());
                                geoCellWeather.setLongitude(location.getLongitude());
                                geoCellWeather.setLocationName(locationName);
                                geoCellWeather.setUseMyLocationEnabled(true);
                                geoCellWeather.setGeoCell(geoCellForLocation);
                                geoCellWeather.setGeoCellForLocationName(geoCellForLocation);

                                geoCellWeather.setGeoCellId("mylocation");

                                saveGeoCellWeatherAndFetchWeather(geoCellWeather);



                            }
                        });

                    }
                }
                , location);

    }


    public void saveGeoCellWeatherAndFetchWeather(GeoCellWeather geoCellWeather) {
        // Clears the search field first, then returns without saving when the place is already
        // stored, is null, or has both coordinates at 0. For example, latitude 0 and longitude 0
        // is rejected, while 0 and 10 passes.
        clearFocusAndClearSearchHint();

        if (HelperWeatherClockLibrary.isLocationSettedBefore(ActivitySearch.this, geoCellWeather)
                || geoCellWeather == null
                || (geoCellWeather.getLatitude() == 0 && geoCellWeather.getLongitude() == 0)) {
            return;
        }

        // Writes the current metric setting back unchanged.
        Constants.setUseMetricEnabled(this, Constants.isUseMetricEnabled(this));
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        // A fresh id is taken for the new place, attached to the GeoCellWeather, and mapped to its
        // geocell id.
        int geoCellWeatherId = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(ActivitySearch.this);
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, geoCellWeatherId);
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(ActivitySearch.this, geoCellWeatherId, geoCellWeather.getGeoCellId());

        // On success, a non-null result is written to shared preferences, the last saved id
        // becomes the selected one, and the screen closes. On error, the progress dialog is
        // removed and a short toast is shown.
        taskFinishedListener = new TaskFinishedListener() {
            @Override
            public void taskFinished(GeoCellWeather geoCellWeather) {
                if (geoCellWeather != null) {
                    new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(ActivitySearch.this, geoCellWeather);
                }

                HelperWeatherClockLibrary.setSelectedWeatherId(ActivitySearch.this, HelperWeatherClockLibrary.getLastGeoCellWeatherId(ActivitySearch.this));

                clearAndFinish();

            }

            @Override
            public void taskFinishedWithError(String errorMessage) {
                dismissProgressDialog();
                Log.e(Constants.LOG_TAG, "refreshUseMyLocationWeather taskFinishedListener  taskFinishedWithError errorMessage=" + errorMessage);
                Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
            }
        };
        Log.d(Constants.LOG_TAG, "MainFragment saveGeoPoint FetchWeatherTask");
        // Shown before the task is created; both listener branches dismiss it, either directly or
        // through clearAndFinish.
        showProgressDialog(ActivitySearch.this);

        FetchWeatherTask fetchWeatherTask = new FetchWeatherTask(
                getApplicationContext(),
                taskFinishedListener,
                geoCellWeather,
                Constants.getAppVersionCode(), false);
    }



    /**
     * Returns RESULT_OK with an empty "result" extra to the caller after clearing the dialog and
     * the field.
     */
    public void clearAndFinish() {
        dismissProgressDialog();

        clearFocusAndClearSearchHint();


        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    private void hideKeyboard(final Activity activity) {
        // Check if no view has focus:
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Loads lazily on first use and then serves the cached value until onDestroy resets it; a
     * loaded value equal to the sentinel would be reloaded on every call.
     */
    public static int getIntegerPrimaryGlowColor(Context context) {
        if (integerPrimaryGlowColor == ApplicationMain.COLOR_NOT_LOADED) {
            integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(context);
        }
        return integerPrimaryGlowColor;
    }




    /*
         ----------------------------------------------------------
            Broadcasts
         ----------------------------------------------------------
      */


    public class BroadcastReceiverRefresh extends BroadcastReceiver {

        /**
         * Refreshes the city list on any non-null intent; the error extra is only logged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive ActivitySearch");

            if (intent != null) {
                FragmentCityListZip.refreshFragmentCityList(ActivitySearch.this, fragmentCityListZip);

                if (intent.getBooleanExtra("isFinishedWithError", false)) {
                    Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive isFinishedWithError");

                }


            }
        }
    }

    /**
     * Registers with RECEIVER_EXPORTED, so on Android 13 and later the receiver is exported and
     * accepts broadcasts from other apps for this action.
     */
    public void registerReceivers() {

        if (!isRegisteredBroadcastReceiverRefresh) {
            registerReceiverCompat(broadcastReceiverRefresh, new IntentFilter(Constants.getACTION_REFRESH(this)), RECEIVER_EXPORTED);
            isRegisteredBroadcastReceiverRefresh = true;
        }
    }




    /**
     * Exceptions are printed and swallowed; the flag is cleared only after a successful
     * unregister.
     */
    public void unregisterReceivers() {
        try {
            if (isRegisteredBroadcastReceiverRefresh) {
                unregisterReceiver(broadcastReceiverRefresh);
                isRegisteredBroadcastReceiverRefresh = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set in onCreate only for unity weather or build 9, otherwise null.
     */
    FragmentCityListZip fragmentCityListZip;

    /**
     * Assigned in initAutoCompleteTextView during onCreate, so methods that touch it expect
     * onCreate to have run.
     */
    AutoCompleteTextView autoCompleteTextView = null;


    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();

    /**
     * On Android 13 (TIRAMISU) and later the flags overload is used; older versions ignore the
     * type argument.
     */
    public void registerReceiverCompat(BroadcastReceiver broadcastReceiver, IntentFilter filter, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, type);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }


}
