/*
 * Reuses FragmentHourlyDetails with its own layout, so the superclass inflates that layout, reads
 * the selected place and day and builds the hourly list; afterwards a details image for the day is
 * set on top.
 */
package com.ixvadex.weather.clock.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

/**
 * The day-details panel of the main screen for one day (argument "dayId") of the selected place:
 * the day's details on top and its hours below.
 */
public class FragmentDayDetails extends FragmentHourlyDetails {

    @Override
    protected int getLayoutResId() {
        // The superclass's onCreateView inflates this, so the layout must hold
        // listViewHourlyDetails as well as imageViewForWidgetZip.
        return R.layout.fragment_day_details;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only a missing place is skipped; a place without days still gets the image, though the
        // superclass built no list for it.
        if (geoCellWeather != null) {
            WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(getActivity(), "main", "widget_dialog_day_details.zip");
            // The hour id passed is dayId times 25, so day 2 gives 50.
            widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(getActivity(), widgetStyle, dayId * 25);
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(getActivity()));
            ((ImageView) view.findViewById(R.id.imageViewForWidgetZip)).setImageDrawable(new WidgetDrawable(getActivity(), new GenerateBitmap(),
                    widgetStyle, geoCellWeather, Constants.isUseMetricEnabled(getActivity()),
                    Constants.getIdUnitWindSpeed(getActivity()), Constants.getIdUnitPressure(getActivity())));
        }
        return view;
    }
}
