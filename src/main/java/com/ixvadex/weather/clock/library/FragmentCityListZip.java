/*
 * Shows the stored places in a list ordered by internal id and keeps the selection in step with
 * it: onStart and every refresh call setFragmentsLayout, which rereads the places, marks the
 * selected ones and sets a new adapter. Taps and deletions index into the same places list, so the
 * adapter's row order must match it. The selection goes to a static field of
 * WidgetLocationConfigureActivity when hosted there and to the stored selected id otherwise, and
 * after each change refreshReplacableFragments redraws the sibling fragments.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.weather.clock.library.widget.WidgetLocationConfigureActivity;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The saved places, drawn by AdapterCityListZip with the selected place highlighted: a tap
 * selects a place (in widget setup, the widget's place), its delete button removes it, and "add city" opens the city search. The
 * activity's other replaceable fragments (the day tiles) follow the selection.
 */
public class FragmentCityListZip extends FragmentDaysReplacable implements OnItemDeletedListener {

    /**
     * Built once per view in onCreateView, before any adapter exists; the fragment itself is
     * passed to AdapterCityListZip.
     */
    Drawable stateListDrawableForDeleteCity;
    Bitmap bitmapPagePointLocationSelected;
    Drawable widgetDrawableLoading;

    private ListView listView;
    private ArrayList<GeoCellWeather> places = new ArrayList<>();
    /**
     * Holds at most 64 drawables and is emptied on every redraw.
     */
    private final LruCache<String, WidgetDrawable> lruCache = new LruCache<>(64);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_city_list_zip, container, false);
        listView = view.findViewById(R.id.listViewCityList);
        view.findViewById(R.id.imageButtonAddCity).setOnClickListener(button -> ActivityWeatherFusedLocation.openActivitySearch(getActivity()));
        GenerateBitmap generateBitmap = new GenerateBitmap();
        // One glow colour is used for all three drawables built below.
        int glowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(context);

        stateListDrawableForDeleteCity = HelperWeatherClockLibrary.getStateListDrawablesForButton(context, "widget_icon_delete_city.zip", null, 25);

        WidgetStyle myLocation = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_text_160width_24h_left.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(myLocation, glowColor);
        HelperWidgetStyle.changeWidgetStyleFontText(myLocation, "My location");
        bitmapPagePointLocationSelected = generateBitmap.getBitmapByWidgetStyle(context, myLocation);

        WidgetStyle loading = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_text_midsize_left.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(loading, glowColor);
        widgetDrawableLoading = new WidgetDrawable(context, generateBitmap, loading);

        listView.setOnItemClickListener((parent, row, position, id) -> {
            if (getActivity() instanceof WidgetLocationConfigureActivity) {
                // In widget setup only the activity's static choice changes; the main screen's
                // stored selection stays as it is.
                WidgetLocationConfigureActivity.selectedWeatherForWidget = getPlaceId(places.get(position));
                WidgetLocationConfigureActivity.setOrijinalGeoPointSourceId(WidgetLocationConfigureActivity.selectedWeatherForWidget);
            } else {
                HelperWeatherClockLibrary.setSelectedWeatherId(getActivity(), getPlaceId(places.get(position)));
            }
            MainFragmentActivity.refreshReplacableFragments(getActivity());
        });
        return view;
    }

    /** Draws the list once the activity has set up its selection (widget setup does so after inflating). */
    @Override
    public void onStart() {
        super.onStart();
        setFragmentsLayout(getActivity());
    }

    /** The place's newest internal id (the ids the search screen gives, not widget ids). */
    static int getPlaceId(GeoCellWeather geoCellWeather) {
        // Starting at 0 means a place with only app widget ids yields 0; ids [5, 1000000003,
        // 1000000007] yield 1000000007.
        int placeId = 0;
        for (int id : geoCellWeather.getAppWidgetIds()) {
            if (id > HelperWeatherClockLibrary.FIRST_GEO_CELL_WEATHER_ID && id > placeId) {
                placeId = id;
            }
        }
        return placeId;
    }

    /** Reads the saved places again and redraws the list. */
    @Override
    public void setFragmentsLayout(Activity activity) {
        // Called before onCreateView, while listView is still null, or without an activity, it
        // does nothing.
        if (activity == null || listView == null) {
            return;
        }
        int selectedId = HelperWeatherClockLibrary.getSelectedWeatherId(activity);
        places = new HelperWeatherLibrary().readAllGeoCellWeathers(activity);
        // Internal ids grow by one with each saved place, so this lists places in the order they
        // were saved; places with id 0 come first.
        places.sort(Comparator.comparingInt(FragmentCityListZip::getPlaceId));
        for (GeoCellWeather place : places) {
            // Both flags are set on every place, true or false, so no place keeps a stale flag.
            place.setSelectedWeather(place.getAppWidgetIds().contains(selectedId));
            place.setSelectedWeatherForWidget(place.getAppWidgetIds().contains(WidgetLocationConfigureActivity.selectedWeatherForWidget));
        }
        // Evicted before the new adapter is set, since the cache may still hold drawables made for
        // the previous list.
        lruCache.evictAll();
        listView.setAdapter(new AdapterCityListZip(activity, this, R.layout.list_view_city_element_zip, places, lruCache, this,
                activity instanceof WidgetLocationConfigureActivity));
    }

    public static void refreshFragmentCityList(Activity activity, FragmentCityListZip fragmentCityListZip) {
        // isAdded skips a fragment that is not attached; a null listView is still handled inside
        // setFragmentsLayout.
        if (fragmentCityListZip != null && fragmentCityListZip.isAdded()) {
            fragmentCityListZip.setFragmentsLayout(activity);
        }
    }

    /** Removes the place; when it was the selected one, the newest remaining place is selected. */
    @Override
    public void onItemDeleted(Context context, int code) {
        // The code is a negative position: -1 means row 0, -3 means row 2.
        GeoCellWeather place = places.get(-code - 1);
        new HelperWeatherLibrary().deleteGeoCellWeather(context, place);
        // The flag was set by setFragmentsLayout; getLastGeoCellWeatherId runs after the delete,
        // so it picks the newest remaining place, or 0 when none is left.
        if (place.isSelectedWeather()) {
            HelperWeatherClockLibrary.setSelectedWeatherId(context, HelperWeatherClockLibrary.getLastGeoCellWeatherId(context));
        }
        MainFragmentActivity.refreshReplacableFragments(getActivity());
    }
}
