package com.ixvadex.qstile;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;

/** Draws the quick settings tiles: the weather icon and the label of a stored place. */
public class HelperTileService {

    /**
     * The tile icon of the place stored under selectedWeatherId (or of geoCellWeather when one is
     * given) in icon design iconId: the current condition; empty when no place is stored.
     */
    public static Bitmap getQSTileIconBitmapById(Context context, int selectedWeatherId, int iconId, GeoCellWeather geoCellWeather,
                                                 boolean isMetric, int windUnitId, int pressureUnitId) {
        // A given geoCellWeather wins; only without one is the stored place read.
        if (geoCellWeather == null) {
            geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, selectedWeatherId);
        }
        // iconId 3 reads "widget_qstile_icon_3.zip" from the assets folder "main".
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_qstile_icon_" + iconId + ".zip");
        return new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, geoCellWeather, isMetric, windUnitId, pressureUnitId);
    }

    /** The place's name and current temperature, or a hint to add a city when none is stored. */
    public static CharSequence prepareLabel(Context context, int selectedWeatherId) {
        GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, selectedWeatherId);
        if (geoCellWeather == null) {
            return context.getString(R.string.qstile_label_no_place);
        }
        // A stored place that has no current conditions yet shows its name alone.
        if (geoCellWeather.getCurrent() == null) {
            return geoCellWeather.getLocationName();
        }
        boolean isMetric = com.ixvadex.weather.clock.library.Constants.isUseMetricEnabled(context);
        int temperature = isMetric ? geoCellWeather.getCurrent().getTempC() : geoCellWeather.getCurrent().getTempF();
        // For example "Paris 21°C" with metric units, otherwise the same place in °F.
        return geoCellWeather.getLocationName() + " " + temperature + (isMetric ? "°C" : "°F");
    }
}
