/*
 * Holds the Android string resource identifiers for weather condition labels, which
 * Resources.getString or Context.getString turns into text for the current configuration. The 49
 * fields are static final ints with constant initializers, so they are fixed at build time and
 * copied into every class that reads them. Nothing here maps a numeric or text condition to a
 * label, so any such mapping has to name these fields explicitly.
 */
package com.ixvadex.weatherlibrary;

/**
 * The values form one unbroken run from 2131952300 to 2131952348, one per field, in the
 * alphabetical order of the names.
 */
public final class R$string {
    /**
     * Because the order is alphabetical, a field's position reflects only its name. For example,
     * weather_condition_blizzard comes first at 2131952300 and
     * weather_condition_torrential_rain_shower sits at 2131952347.
     */
    public static final int weather_condition_blizzard = 2131952300;
    public static final int weather_condition_blowing_snow = 2131952301;
    public static final int weather_condition_clear_sunny = 2131952302;
    public static final int weather_condition_cloudy = 2131952303;
    public static final int weather_condition_fog = 2131952304;
    public static final int weather_condition_freezing_drizzle = 2131952305;
    public static final int weather_condition_freezing_fog = 2131952306;
    public static final int weather_condition_heavy_freezing_drizzle = 2131952307;
    public static final int weather_condition_heavy_rain = 2131952308;
    public static final int weather_condition_heavy_rain_at_times = 2131952309;
    public static final int weather_condition_heavy_snow = 2131952310;
    public static final int weather_condition_ice_pellets = 2131952311;
    public static final int weather_condition_light_drizzle = 2131952312;
    public static final int weather_condition_light_freezing_rain = 2131952313;
    public static final int weather_condition_light_rain = 2131952314;
    public static final int weather_condition_light_rain_shower = 2131952315;
    public static final int weather_condition_light_showers_of_ice_pellets = 2131952316;
    public static final int weather_condition_light_sleet = 2131952317;
    public static final int weather_condition_light_sleet_showers = 2131952318;
    public static final int weather_condition_light_snow = 2131952319;
    public static final int weather_condition_light_snow_showers = 2131952320;
    public static final int weather_condition_mist = 2131952321;
    public static final int weather_condition_moderate_or_heavy_freezing_rain = 2131952322;
    /**
     * Long names such as this one are spelled out in full rather than shortened, so code that
     * picks a field by text must match the whole name, including in_area_with_thunder.
     */
    public static final int weather_condition_moderate_or_heavy_rain_in_area_with_thunder = 2131952323;
    public static final int weather_condition_moderate_or_heavy_rain_shower = 2131952324;
    public static final int weather_condition_moderate_or_heavy_showers_of_ice_pellets = 2131952325;
    public static final int weather_condition_moderate_or_heavy_sleet = 2131952326;
    public static final int weather_condition_moderate_or_heavy_sleet_showers = 2131952327;
    public static final int weather_condition_moderate_or_heavy_snow_in_area_with_thunder = 2131952328;
    public static final int weather_condition_moderate_or_heavy_snow_showers = 2131952329;
    public static final int weather_condition_moderate_rain = 2131952330;
    public static final int weather_condition_moderate_rain_at_times = 2131952331;
    public static final int weather_condition_moderate_snow = 2131952332;
    public static final int weather_condition_overcast = 2131952333;
    public static final int weather_condition_partly_cloudy = 2131952334;
    public static final int weather_condition_patchy_freezing_drizzle_nearby = 2131952335;
    public static final int weather_condition_patchy_heavy_snow = 2131952336;
    public static final int weather_condition_patchy_light_drizzle = 2131952337;
    public static final int weather_condition_patchy_light_rain = 2131952338;
    public static final int weather_condition_patchy_light_rain_in_area_with_thunder = 2131952339;
    public static final int weather_condition_patchy_light_snow = 2131952340;
    public static final int weather_condition_patchy_light_snow_in_area_with_thunder = 2131952341;
    public static final int weather_condition_patchy_moderate_snow = 2131952342;
    public static final int weather_condition_patchy_rain_nearby = 2131952343;
    public static final int weather_condition_patchy_sleet_nearby = 2131952344;
    public static final int weather_condition_patchy_snow_nearby = 2131952345;
    public static final int weather_condition_thundery_outbreaks_in_nearby = 2131952346;
    public static final int weather_condition_torrential_rain_shower = 2131952347;
    /**
     * weather_condition_unknown is the last value, 2131952348. The range check first <= id <= last
     * covers exactly these 49 identifiers, but only while the run stays unbroken.
     */
    public static final int weather_condition_unknown = 2131952348;
}
