/*
 * Maps drawable resource names to the Android integer identifiers that lookups such as
 * Resources.getDrawable or an ImageView or RemoteViews image setter expect. Callers read the
 * static fields directly, so no instance is needed and no field holds mutable state. Most entries
 * come in pairs: a base name and a _256 name whose value is the base value plus one.
 * picture_for_reset_remoteviews and weather_real_empty stand alone.
 */
package com.ixvadex.weatherlibrary;

/**
 * Each field is a static final int with a constant initializer, which makes it a constant variable
 * in Java. Classes that reference it hold the value itself, so a change here only reaches them
 * once they are rebuilt.
 */
public final class R$drawable {
    /**
     * Values rise in the same order as the field names sort, but the run jumps from here to
     * 2131231604 for the next entry. The identifiers are therefore not a dense range, and no code
     * should derive one identifier by adding an offset to another.
     */
    public static final int picture_for_reset_remoteviews = 2131231541;
    public static final int weather_ic_blizzard = 2131231604;
    public static final int weather_ic_blizzard_256 = 2131231605;
    public static final int weather_ic_drizzle = 2131231606;
    public static final int weather_ic_drizzle_256 = 2131231607;
    public static final int weather_ic_heavy_snow = 2131231608;
    public static final int weather_ic_heavy_snow_256 = 2131231609;
    public static final int weather_ic_light_snow = 2131231610;
    public static final int weather_ic_light_snow_256 = 2131231611;
    public static final int weather_ic_night_blizzard = 2131231612;
    public static final int weather_ic_night_blizzard_256 = 2131231613;
    public static final int weather_ic_night_cloudy = 2131231614;
    public static final int weather_ic_night_cloudy_256 = 2131231615;
    public static final int weather_ic_night_drizzle = 2131231616;
    public static final int weather_ic_night_drizzle_256 = 2131231617;
    public static final int weather_ic_night_heavy_snow = 2131231618;
    public static final int weather_ic_night_heavy_snow_256 = 2131231619;
    public static final int weather_ic_night_light_snow = 2131231620;
    public static final int weather_ic_night_light_snow_256 = 2131231621;
    /**
     * Two values are skipped before this entry: weather_ic_night_light_snow_256 ends at 2131231621
     * and this field starts at 2131231624, so 2131231622 would name no field in this class.
     */
    public static final int weather_ic_night_misty = 2131231624;
    public static final int weather_ic_night_misty_256 = 2131231625;
    public static final int weather_ic_night_rain_hail = 2131231626;
    public static final int weather_ic_night_rain_hail_256 = 2131231627;
    public static final int weather_ic_night_rain_heavy = 2131231628;
    public static final int weather_ic_night_rain_heavy_256 = 2131231629;
    /**
     * Another gap of two sits here, after 2131231629, which again rules out stepping through the
     * night icons by arithmetic.
     */
    public static final int weather_ic_night_rainy = 2131231632;
    public static final int weather_ic_night_rainy_256 = 2131231633;
    public static final int weather_ic_night_rainy_chance = 2131231634;
    public static final int weather_ic_night_rainy_chance_256 = 2131231635;
    public static final int weather_ic_night_rainy_snow = 2131231636;
    public static final int weather_ic_night_rainy_snow_256 = 2131231637;
    public static final int weather_ic_night_sleet = 2131231638;
    public static final int weather_ic_night_sleet_256 = 2131231639;
    public static final int weather_ic_night_sleet_chance = 2131231640;
    public static final int weather_ic_night_sleet_chance_256 = 2131231641;
    public static final int weather_ic_night_snowy = 2131231642;
    public static final int weather_ic_night_snowy_256 = 2131231643;
    public static final int weather_ic_night_snowy_chance = 2131231644;
    public static final int weather_ic_night_snowy_chance_256 = 2131231645;
    public static final int weather_ic_night_snowy_thunder = 2131231646;
    public static final int weather_ic_night_snowy_thunder_256 = 2131231647;
    public static final int weather_ic_night_starry = 2131231648;
    public static final int weather_ic_night_starry_256 = 2131231649;
    public static final int weather_ic_night_thunderstorm = 2131231650;
    public static final int weather_ic_night_thunderstorm_256 = 2131231651;
    public static final int weather_ic_night_thunderstorm_chance = 2131231652;
    public static final int weather_ic_night_thunderstorm_chance_256 = 2131231653;
    public static final int weather_ic_rain_hail = 2131231654;
    public static final int weather_ic_rain_hail_256 = 2131231655;
    public static final int weather_ic_rain_heavy = 2131231656;
    public static final int weather_ic_rain_heavy_256 = 2131231657;
    public static final int weather_ic_rain_low = 2131231658;
    public static final int weather_ic_rain_low_256 = 2131231659;
    public static final int weather_ic_rainy = 2131231660;
    public static final int weather_ic_rainy_256 = 2131231661;
    public static final int weather_ic_rainy_chance = 2131231662;
    public static final int weather_ic_rainy_chance_256 = 2131231663;
    public static final int weather_ic_sleet = 2131231664;
    public static final int weather_ic_sleet_256 = 2131231665;
    public static final int weather_ic_sleet_chance = 2131231666;
    public static final int weather_ic_sleet_chance_256 = 2131231667;
    public static final int weather_ic_snowy = 2131231668;
    public static final int weather_ic_snowy_256 = 2131231669;
    public static final int weather_ic_snowy_chance = 2131231670;
    public static final int weather_ic_snowy_chance_256 = 2131231671;
    public static final int weather_ic_sunny_cloudy = 2131231672;
    public static final int weather_ic_sunny_cloudy_256 = 2131231673;
    public static final int weather_ic_sunny_misty = 2131231674;
    public static final int weather_ic_sunny_misty_256 = 2131231675;
    public static final int weather_ic_sunny_rainy_snow = 2131231676;
    public static final int weather_ic_sunny_rainy_snow_256 = 2131231677;
    public static final int weather_ic_thunderstorm = 2131231678;
    public static final int weather_ic_thunderstorm_256 = 2131231679;
    public static final int weather_ic_thunderstorm_chance = 2131231680;
    public static final int weather_ic_thunderstorm_chance_256 = 2131231681;
    public static final int weather_ic_very_cloudy = 2131231682;
    public static final int weather_ic_very_cloudy_256 = 2131231683;
    /**
     * weather_real_empty has no _256 partner, so code that picks between a base and a _256 variant
     * by name must treat it, like picture_for_reset_remoteviews, as having only one form.
     */
    public static final int weather_real_empty = 2131231688;
    /**
     * The weather_real values jump again, from 2131231688 to 2131231697 here and then from
     * 2131231698 to 2131231715 at weather_real_sunny.
     */
    public static final int weather_real_question = 2131231697;
    public static final int weather_real_question_256 = 2131231698;
    public static final int weather_real_sunny = 2131231715;
    public static final int weather_real_sunny_256 = 2131231716;
}
