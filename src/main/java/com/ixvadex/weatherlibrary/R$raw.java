/*
 * Lists raw resource identifiers for weather icon files, which Android's Resources.openRawResource
 * turns into an InputStream of the stored bytes. Many names have an _02 variant, but not all:
 * ic_chance_of_rain, ic_empty_icon and ic_very_rainy have none, while some, such as
 * ic_night_sleet_02, exist only in that form. The fields are constant variables, so referencing
 * classes keep the value they were built with.
 */
package com.ixvadex.weatherlibrary;

/**
 * Values run from 2131886085 to 2131886154 in name order, and counting the listed fields shows
 * that 68 of those 70 numbers are used.
 */
public final class R$raw {
    public static final int ic_blizzard = 2131886085;
    public static final int ic_blizzard_02 = 2131886086;
    public static final int ic_chance_of_rain = 2131886087;
    public static final int ic_chance_of_sleet = 2131886088;
    public static final int ic_chance_of_snow = 2131886089;
    public static final int ic_chance_of_thunderstorms = 2131886090;
    public static final int ic_drizzle = 2131886091;
    public static final int ic_drizzle_02 = 2131886092;
    public static final int ic_empty_icon = 2131886093;
    public static final int ic_heavy_rain = 2131886094;
    public static final int ic_heavy_rain_02 = 2131886095;
    public static final int ic_heavy_snow = 2131886096;
    public static final int ic_heavy_snow_02 = 2131886097;
    public static final int ic_light_snow = 2131886098;
    public static final int ic_light_snow_02 = 2131886099;
    public static final int ic_lightning_rainy = 2131886100;
    public static final int ic_lightning_storm_rainy = 2131886101;
    public static final int ic_lightning_storm_rainy_02 = 2131886102;
    public static final int ic_misty = 2131886103;
    public static final int ic_misty_02 = 2131886104;
    /**
     * ic_misty has three forms with differing suffixes, _02 and _3, and ic_night_misty likewise
     * has _02 and _2. Code that builds a name from a base and a suffix must use each spelling
     * exactly as it stands.
     */
    public static final int ic_misty_3 = 2131886105;
    public static final int ic_night_blizzard = 2131886106;
    public static final int ic_night_blizzard_02 = 2131886107;
    public static final int ic_night_chance_of_rain = 2131886108;
    public static final int ic_night_chance_of_sleet = 2131886109;
    public static final int ic_night_chance_of_snow = 2131886110;
    public static final int ic_night_chance_of_thunderstorms = 2131886111;
    public static final int ic_night_cloudy = 2131886112;
    public static final int ic_night_cloudy_02 = 2131886113;
    /**
     * The only gap in this class falls here: ic_night_cloudy_02 is 2131886113 and this field is
     * 2131886116, so a loop from the first value to the last would visit two numbers that match no
     * field.
     */
    public static final int ic_night_lightning_storm_rainy = 2131886116;
    public static final int ic_night_lightning_storm_rainy_02 = 2131886117;
    public static final int ic_night_misty = 2131886118;
    public static final int ic_night_misty_02 = 2131886119;
    public static final int ic_night_misty_2 = 2131886120;
    public static final int ic_night_rain_hail = 2131886121;
    public static final int ic_night_rain_hail_02 = 2131886122;
    public static final int ic_night_rainy = 2131886123;
    public static final int ic_night_rainy_02 = 2131886124;
    /**
     * ic_night_sleet_02 has no base entry, so a lookup that first tries the base name and then the
     * _02 name finds only the second.
     */
    public static final int ic_night_sleet_02 = 2131886125;
    public static final int ic_night_snowy = 2131886126;
    public static final int ic_night_snowy_02 = 2131886127;
    public static final int ic_night_starry = 2131886128;
    public static final int ic_night_starry_02 = 2131886129;
    public static final int ic_rain_hail = 2131886130;
    public static final int ic_rain_hail_02 = 2131886131;
    public static final int ic_rainy_snowy_sunny = 2131886132;
    public static final int ic_rainy_snowy_sunny_02 = 2131886133;
    public static final int ic_sleet = 2131886134;
    public static final int ic_sleet_02 = 2131886135;
    public static final int ic_snowy = 2131886136;
    public static final int ic_snowy_02 = 2131886137;
    public static final int ic_snowy_sunny = 2131886138;
    public static final int ic_snowy_sunny_02 = 2131886139;
    public static final int ic_sunny = 2131886140;
    public static final int ic_sunny_02 = 2131886141;
    public static final int ic_sunny_cloudy = 2131886142;
    public static final int ic_sunny_cloudy_02 = 2131886143;
    public static final int ic_sunny_rainy = 2131886144;
    public static final int ic_sunny_rainy_02 = 2131886145;
    public static final int ic_sunny_sleet_02 = 2131886146;
    public static final int ic_thunder_snowy_02 = 2131886147;
    public static final int ic_thunder_snowy_night_02 = 2131886148;
    public static final int ic_thunderstorm_night_02 = 2131886149;
    public static final int ic_thunderstorm_sunny_02 = 2131886150;
    public static final int ic_unknown_weather = 2131886151;
    public static final int ic_very_cloudy = 2131886152;
    public static final int ic_very_cloudy_02 = 2131886153;
    public static final int ic_very_rainy = 2131886154;
}
