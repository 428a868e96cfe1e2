/*
 * A serializable record of one place and its forecast, shared by the weather library's parts.
 * FetchWeatherTask marks it as fetching and has WorldWeatherOnline fill current, days and
 * utcOffsetMinutes from the service. After a successful fetch it also stamps the provider id, the
 * refresh time and refreshNeededCityList. HelperWeatherLibrary stores the whole object as Gson
 * JSON under its geoCellId, and maps widget or internal ids to that geoCellId.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A saved place with its forecast. It is stored under its geoCellId: a geocell of its
 * coordinates for a searched place, or "mylocation" for the device's own place.
 */
public class GeoCellWeather implements Serializable {
    private static final long serialVersionUID = 1L;

    private String geoCellId;
    private String geoCell;
    private String geoCellForLocationName;
    /**
     * Together with longitude, this is the point whose forecast is asked for: fetchWeather sends
     * both to the service at four decimals, so 48.85661, 2.35222 is sent as 48.8566,2.3522.
     */
    private double latitude;
    private double longitude;
    private String locationName;
    private String address;
    /** Offset of the place's clock from UTC, in minutes. */
    private int utcOffsetMinutes;
    /**
     * Zero on a new object; each successful fetch sets it to the current wall-clock time, and a
     * failed fetch leaves it as it was.
     */
    private long lastRefreshTimeMillis;
    /**
     * Starts at 1, the same default the library's provider settings return; after each successful
     * fetch it holds the activity provider that the fetch used.
     */
    private int weatherProviderId = 1;
    private boolean useMyLocationEnabled;
    /**
     * True while a FetchWeatherTask runs for the place. As a plain field it is also written into
     * the stored JSON, so a place read back during a fetch reports it.
     */
    private boolean fetching;
    /**
     * Set to true by each successful fetch.
     */
    private boolean refreshNeededCityList;
    private boolean selectedWeather;
    private boolean selectedWeatherForWidget;
    /**
     * The place's current conditions. Its hour is taken from the local time in the service answer,
     * not from the device clock.
     */
    private Hourly current;
    /**
     * One entry for each day in the service answer, which asks for 10 days from provider 3 and 7
     * from the others.
     */
    private Day[] days;
    /**
     * Ids of the widgets or saved entries that show this place; addAppWidgetIdToGeoCellWeather
     * adds to it without making duplicates.
     */
    private ArrayList<Integer> appWidgetIds = new ArrayList<>();

    public String getGeoCellId() { return geoCellId; }
    public void setGeoCellId(String geoCellId) { this.geoCellId = geoCellId; }
    public String getGeoCell() { return geoCell; }
    public void setGeoCell(String geoCell) { this.geoCell = geoCell; }
    public String getGeoCellForLocationName() { return geoCellForLocationName; }
    public void setGeoCellForLocationName(String geoCellForLocationName) { this.geoCellForLocationName = geoCellForLocationName; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getLocationName() { return locationName; }
    public void setLocationName(String locationName) { this.locationName = locationName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getUtcOffsetMinutes() { return utcOffsetMinutes; }
    public void setUtcOffsetMinutes(int utcOffsetMinutes) { this.utcOffsetMinutes = utcOffsetMinutes; }
    public long getLastRefreshTimeMillis() { return lastRefreshTimeMillis; }
    public void setLastRefreshTimeMillis(long lastRefreshTimeMillis) { this.lastRefreshTimeMillis = lastRefreshTimeMillis; }
    public int getWeatherProviderId() { return weatherProviderId; }
    public void setWeatherProviderId(int weatherProviderId) { this.weatherProviderId = weatherProviderId; }
    public boolean isUseMyLocationEnabled() { return useMyLocationEnabled; }
    public void setUseMyLocationEnabled(boolean useMyLocationEnabled) { this.useMyLocationEnabled = useMyLocationEnabled; }
    public boolean isFetching() { return fetching; }
    public void setFetching(boolean fetching) { this.fetching = fetching; }
    public boolean isRefreshNeededCityList() { return refreshNeededCityList; }
    public void setRefreshNeededCityList(boolean refreshNeededCityList) { this.refreshNeededCityList = refreshNeededCityList; }
    public boolean isSelectedWeather() { return selectedWeather; }
    public void setSelectedWeather(boolean selectedWeather) { this.selectedWeather = selectedWeather; }
    public boolean isSelectedWeatherForWidget() { return selectedWeatherForWidget; }
    public void setSelectedWeatherForWidget(boolean selectedWeatherForWidget) { this.selectedWeatherForWidget = selectedWeatherForWidget; }
    public Hourly getCurrent() { return current; }
    public void setCurrent(Hourly current) { this.current = current; }
    public Day[] getDays() { return days; }
    public void setDays(Day[] days) { this.days = days; }
    /**
     * Returns this list itself rather than a copy, so changes made through it alter the place and
     * are stored with its next write.
     */
    public ArrayList<Integer> getAppWidgetIds() { return appWidgetIds; }
}
