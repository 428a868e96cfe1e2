/*
 * Groups int constants under text-label names, such as battery health states and weather readings.
 * Being compile-time constants, they are inlined into any class that reads them.
 */
package com.ixvadex.widgetdesigncommonlibrary2017;

public final class R$string {
    /**
     * The seven btry_hlth constants take consecutive values, one per health state.
     */
    public static final int btry_hlth_cold = 2131951712;
    public static final int btry_hlth_dead = 2131951713;
    public static final int btry_hlth_failure = 2131951714;
    public static final int btry_hlth_good = 2131951715;
    public static final int btry_hlth_over_heat = 2131951716;
    public static final int btry_hlth_over_voltage = 2131951717;
    public static final int btry_hlth_unknown = 2131951718;
    public static final int feels_like = 2131951857;
    public static final int health = 2131951884;
    public static final int humidity = 2131951895;
    public static final int precip = 2131952111;
    public static final int pressure = 2131952126;
    public static final int technology = 2131952226;
    public static final int visibility = 2131952295;
    public static final int voltage = 2131952296;
    public static final int wind = 2131952383;
}
