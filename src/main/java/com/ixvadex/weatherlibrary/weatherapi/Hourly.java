/*
 * A serializable bean for one hour of weather, or for a place's current conditions, filled by
 * WorldWeatherOnline.readHourly from the service's JSON. Temperatures are kept in Celsius. Day
 * uses the same celsiusToFahrenheit for its range, so both classes round in the same way.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import java.io.Serializable;

/**
 * One hour of a forecast (also used for the current conditions of a place). Values are kept in
 * metric units; the imperial ones are derived.
 */
public class Hourly implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A value from 0 to 23, taken from the service's time field divided by 100, so 1500 gives 15;
     * current conditions take it from the place's local time instead.
     */
    private int hour;
    private int tempC;
    private int feelsLikeC;
    private int weatherCode;
    private String weatherDesc;
    /**
     * True only when the service sends isdaytime as "no"; a missing field leaves it false.
     */
    private boolean night;
    /**
     * Kept in km/h; Constants.convertWindSpeed turns it into the chosen unit, so 20 km/h in
     * Beaufort becomes force 4.
     */
    private int windSpeedKmph;
    private String windDir16Point;
    private int humidity;
    private int pressureMb;
    private double precipMM;
    /**
     * Stays 0 when the answer has no chanceofrain field.
     */
    private int chanceOfRain;
    private int visibilityKm;

    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getTempC() { return tempC; }
    public void setTempC(int tempC) { this.tempC = tempC; }
    public int getTempF() { return celsiusToFahrenheit(tempC); }
    public int getFeelsLikeC() { return feelsLikeC; }
    public void setFeelsLikeC(int feelsLikeC) { this.feelsLikeC = feelsLikeC; }
    public int getFeelsLikeF() { return celsiusToFahrenheit(feelsLikeC); }
    public int getWeatherCode() { return weatherCode; }
    public void setWeatherCode(int weatherCode) { this.weatherCode = weatherCode; }
    public String getWeatherDesc() { return weatherDesc; }
    public void setWeatherDesc(String weatherDesc) { this.weatherDesc = weatherDesc; }
    public boolean isNight() { return night; }
    public void setNight(boolean night) { this.night = night; }
    public int getWindSpeedKmph() { return windSpeedKmph; }
    public void setWindSpeedKmph(int windSpeedKmph) { this.windSpeedKmph = windSpeedKmph; }
    public String getWindDir16Point() { return windDir16Point; }
    public void setWindDir16Point(String windDir16Point) { this.windDir16Point = windDir16Point; }
    public int getHumidity() { return humidity; }
    public void setHumidity(int humidity) { this.humidity = humidity; }
    public int getPressureMb() { return pressureMb; }
    public void setPressureMb(int pressureMb) { this.pressureMb = pressureMb; }
    public double getPrecipMM() { return precipMM; }
    public void setPrecipMM(double precipMM) { this.precipMM = precipMM; }
    public int getChanceOfRain() { return chanceOfRain; }
    public void setChanceOfRain(int chanceOfRain) { this.chanceOfRain = chanceOfRain; }
    public int getVisibilityKm() { return visibilityKm; }
    public void setVisibilityKm(int visibilityKm) { this.visibilityKm = visibilityKm; }

    static int celsiusToFahrenheit(int celsius) {
        // Rounds to the nearest degree: 21 °C gives 69.8, so 70, and -40 stays -40.
        return Math.round(celsius * 9f / 5f + 32f);
    }
}
