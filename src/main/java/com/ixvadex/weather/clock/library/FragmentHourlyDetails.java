/*
 * Reads the selected place from memory and hands it, with the day index, to
 * AdapterListViewHourlyDetails, then renders row details lazily from the scroll listener: each
 * scroll callback renders the visible rows still missing from the adapter's cache and then tells
 * the adapter to redraw. The fields are protected so that FragmentDayDetails, which only swaps the
 * layout, works on the same place and day.
 */
package com.ixvadex.weather.clock.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The hours of one day (argument "dayId") of the selected place: each hour's summary as a sticky
 * header, and under it the hour's details, rendered when the row comes into view.
 */
public class FragmentHourlyDetails extends Fragment {

    /**
     * 0 when the fragment was given no arguments.
     */
    protected int dayId;
    protected GeoCellWeather geoCellWeather;
    /**
     * Stays null when the place has no days; onDestroyView checks for that.
     */
    AdapterListViewHourlyDetails adapterListViewHourlyDetails;

    protected int getLayoutResId() {
        // Overridden by FragmentDayDetails; any layout returned must contain
        // listViewHourlyDetails.
        return R.layout.fragment_hourly_details;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        dayId = getArguments() != null ? getArguments().getInt("dayId") : 0;
        geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(getActivity(),
                HelperWeatherClockLibrary.getSelectedWeatherId(getActivity()));
        // The adapter has no cache without days, so a place without them gets no list.
        if (geoCellWeather == null || geoCellWeather.getDays() == null) {
            return view;
        }
        adapterListViewHourlyDetails = new AdapterListViewHourlyDetails(getActivity(), R.layout.list_view_row_zip, geoCellWeather, dayId);
        StickyListHeadersListView listView = view.findViewById(R.id.listViewHourlyDetails);
        listView.setAdapter(adapterListViewHourlyDetails);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Called on every scroll event, so each call only works on the rows now in view.
                loadVisibleDetails(firstVisibleItem, visibleItemCount);
            }
        });
        return view;
    }

    /** Renders the details of the rows in view that have none yet. */
    void loadVisibleDetails(int firstVisibleItem, int visibleItemCount) {
        boolean isLoaded = false;
        // Clamped to the adapter's count: first row 3 with 5 visible and 6 rows in all checks
        // positions 3, 4 and 5.
        int last = Math.min(firstVisibleItem + visibleItemCount, adapterListViewHourlyDetails.getCount());
        for (int position = firstVisibleItem; position < last; position++) {
            // Rows are looked up by their position as a string.
            if (adapterListViewHourlyDetails.getWidgetDrawableFromMemCache("" + position) == null) {
                adapterListViewHourlyDetails.loadDetailBitmap(position);
                isLoaded = true;
            }
        }
        // Notifying only when something was rendered avoids a redraw on every scroll event.
        if (isLoaded) {
            adapterListViewHourlyDetails.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        if (adapterListViewHourlyDetails != null) {
            // Stops rendering for the view that is going away.
            adapterListViewHourlyDetails.stopLoading();
        }
        super.onDestroyView();
    }
}
