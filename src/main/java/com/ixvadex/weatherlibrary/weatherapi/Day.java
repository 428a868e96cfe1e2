package com.ixvadex.weatherlibrary.weatherapi;

import java.io.Serializable;

/**
 * One day of a forecast: its date, the day's range and summary condition, and its 24 hours
 * (null when the provider sent no hourly data).
 */
public class Day implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized days readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /** The date at the place, as yyyy-MM-dd. */
    private String date;
    private int maxTempC;
    private int minTempC;
    private int weatherCode;
    private String weatherDesc;
    /**
     * This is null rather than empty when no hours were sent; weatherCode and weatherDesc are then
     * left at 0 and null.
     */
    private Hourly[] hourly24;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getMaxTempC() { return maxTempC; }
    public void setMaxTempC(int maxTempC) { this.maxTempC = maxTempC; }
    /**
     * Fahrenheit is derived from the whole-degree Celsius on every call; for example, 21 C gives
     * 70 F.
     */
    public int getMaxTempF() { return Hourly.celsiusToFahrenheit(maxTempC); }
    public int getMinTempC() { return minTempC; }
    public void setMinTempC(int minTempC) { this.minTempC = minTempC; }
    public int getMinTempF() { return Hourly.celsiusToFahrenheit(minTempC); }
    public int getWeatherCode() { return weatherCode; }
    public void setWeatherCode(int weatherCode) { this.weatherCode = weatherCode; }
    public String getWeatherDesc() { return weatherDesc; }
    public void setWeatherDesc(String weatherDesc) { this.weatherDesc = weatherDesc; }
    public Hourly[] getHourly24() { return hourly24; }
    public void setHourly24(Hourly[] hourly24) { this.hourly24 = hourly24; }
}
