package com.ixvadex.weatherlibrary.weatherapi;

/**
 * Holds, for the whole process, the id of the place that the widget being configured takes its
 * weather from (set by the widget location screen, read by the next configuration step).
 */
public class SingletonGeoCellWeather {

    /**
     * Being static, this is lost when the process ends, and it reads 0 until set.
     */
    public static int orijinalGeoPointSourceId;
}
