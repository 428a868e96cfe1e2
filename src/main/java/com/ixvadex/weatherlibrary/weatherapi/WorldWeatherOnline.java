package com.ixvadex.weatherlibrary.weatherapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The client of the World Weather Online style weather service: asks a place's forecast by its
 * coordinates and reads the answer into the model (current conditions, and days of 24 hours).
 */
public class WorldWeatherOnline {

    /** An answer of the service that carries an error, or a request that failed. */
    public static class ServiceException extends Exception {
        public ServiceException(String message) {
            super(message);
        }
    }

    /**
     * A geocell: a hierarchical hash of a point. Each character splits the cell above it into a
     * 4 x 4 grid and names the sub-cell holding the point (hex digit row * 4 + column), so nearby
     * points share a prefix.
     */
    public static class GeocellGenerator {
        /**
         * Each level divides a side by 4, so 13 levels give 4^13 = 67,108,864 rows. A cell is then
         * about 2.7e-6 degrees of latitude high.
         */
        public static final int RESOLUTION = 13;

        public static String compute(double latitude, double longitude) {
            double south = -90, north = 90, west = -180, east = 180;
            StringBuilder cell = new StringBuilder(RESOLUTION);
            for (int level = 0; level < RESOLUTION; level++) {
                // Rows count up from the south. min(3) keeps a point on the north or east edge (90
                // or 180) in the last row or column instead of index 4. At (0, 0) the first level
                // is row 2, column 2, which gives digit 10, 'a'.
                int row = Math.min(3, (int) ((latitude - south) * 4 / (north - south)));
                int column = Math.min(3, (int) ((longitude - west) * 4 / (east - west)));
                // The values 0 to 15 become '0' to '9' and lower-case 'a' to 'f'.
                cell.append(Character.forDigit(row * 4 + column, 16));
                double height = (north - south) / 4, width = (east - west) / 4;
                // The bounds narrow to the chosen sub-cell for the next level.
                south += row * height;
                north = south + height;
                west += column * width;
                east = west + width;
            }
            return cell.toString();
        }
    }

    /** Sends a GET request to the service and returns the JSON answer, or throws with its error. */
    public static JsonObject get(String baseUrl, String path, String query) throws ServiceException {
        // An unset address fails here without opening a connection.
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new ServiceException("No weather service address is set");
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path + "?" + query).openConnection();
            // Each limit is 15 seconds: one for connecting, one for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Any status but 200 is an error, and the body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new ServiceException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject data = answer.getAsJsonObject("data");
                // The service can answer 200 with an error inside data; the first message is
                // reported.
                if (data != null && data.has("error")) {
                    throw new ServiceException(data.getAsJsonArray("error").get(0).getAsJsonObject().get("msg").getAsString());
                }
                return answer;
            }
        } catch (IOException | RuntimeException e) {
            throw new ServiceException(e.toString());
        } finally {
            // The connection is released on every path, errors included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String encode(String value) {
        // This is form encoding: a space becomes '+' and a comma becomes %2C.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Asks the forecast of the place's coordinates for numberOfDays days and fills the place
     * with it: current conditions, days with their 24 hours, the place's UTC offset.
     */
    public static void fetchWeather(String baseUrl, GeoCellWeather geoCellWeather, int numberOfDays, int appVersionCode) throws ServiceException {
        // Locale.US keeps a dot as the decimal mark on any device. For example, 51.5, -0.12 is
        // sent as "51.5000,-0.1200", encoded to "51.5000%2C-0.1200".
        String query = "q=" + encode(String.format(Locale.US, "%.4f,%.4f", geoCellWeather.getLatitude(), geoCellWeather.getLongitude()))
                + "&num_of_days=" + numberOfDays + "&tp=1&format=json&showlocaltime=yes&app_version=" + appVersionCode;
        JsonObject data = get(baseUrl, "weather.ashx", query).getAsJsonObject("data");
        // A missing field or wrong type from here on becomes ServiceException. The place is
        // changed only after everything has been parsed, so a failed answer leaves it as it was.
        try {
            JsonArray weather = data.getAsJsonArray("weather");
            Day[] days = new Day[weather.size()];
            for (int i = 0; i < days.length; i++) {
                days[i] = readDay(weather.get(i).getAsJsonObject());
            }
            Hourly current = readHourly(data.getAsJsonArray("current_condition").get(0).getAsJsonObject());
            JsonObject timeZone = data.getAsJsonArray("time_zone").get(0).getAsJsonObject();
            // localtime has the form "yyyy-MM-dd HH:mm", so characters 11 and 12 are the hour.
            current.setHour(Integer.parseInt(timeZone.get("localtime").getAsString().substring(11, 13)));
            // utcOffset is hours as text and may be fractional: "5.5" gives 330 minutes and "-3.5"
            // gives -210.
            geoCellWeather.setUtcOffsetMinutes(Math.round(Float.parseFloat(timeZone.get("utcOffset").getAsString()) * 60));
            geoCellWeather.setDays(days);
            geoCellWeather.setCurrent(current);
        } catch (RuntimeException e) {
            throw new ServiceException("Unreadable answer: " + e);
        }
    }

    private static Day readDay(JsonObject json) {
        Day day = new Day();
        day.setDate(json.get("date").getAsString());
        day.setMaxTempC(json.get("maxtempC").getAsInt());
        day.setMinTempC(json.get("mintempC").getAsInt());
        JsonArray hourlyArray = json.getAsJsonArray("hourly");
        Hourly[] hourly = new Hourly[hourlyArray.size()];
        for (int i = 0; i < hourly.length; i++) {
            hourly[i] = readHourly(hourlyArray.get(i).getAsJsonObject());
        }
        if (hourly.length > 0) {
            // The day's condition is the one at midday (or the last hour sent before it).
            Hourly midday = hourly[Math.min(12, hourly.length - 1)];
            day.setWeatherCode(midday.getWeatherCode());
            day.setWeatherDesc(midday.getWeatherDesc());
        }
        // This is null, not an empty array, when the day has no hours.
        day.setHourly24(hourly.length == 0 ? null : hourly);
        return day;
    }

    private static Hourly readHourly(JsonObject json) {
        Hourly hourly = new Hourly();
        if (json.has("time")) {
            // time is HHMM as a number, so "0" gives 0 and "1500" gives 15. Without it the hour
            // stays 0 until set elsewhere.
            hourly.setHour(json.get("time").getAsInt() / 100);
        }
        // Both spellings of the temperature key are accepted, since this method reads forecast
        // hours and current conditions alike.
        hourly.setTempC(json.has("tempC") ? json.get("tempC").getAsInt() : json.get("temp_C").getAsInt());
        hourly.setFeelsLikeC(json.get("FeelsLikeC").getAsInt());
        hourly.setWeatherCode(json.get("weatherCode").getAsInt());
        hourly.setWeatherDesc(json.getAsJsonArray("weatherDesc").get(0).getAsJsonObject().get("value").getAsString());
        JsonElement isDayTime = json.get("isdaytime");
        hourly.setNight(isDayTime != null && "no".equals(isDayTime.getAsString()));
        hourly.setWindSpeedKmph(json.get("windspeedKmph").getAsInt());
        hourly.setWindDir16Point(json.get("winddir16Point").getAsString());
        hourly.setHumidity(json.get("humidity").getAsInt());
        hourly.setPressureMb(json.get("pressure").getAsInt());
        hourly.setPrecipMM(json.get("precipMM").getAsDouble());
        // Without chanceofrain the value stays 0.
        if (json.has("chanceofrain")) {
            hourly.setChanceOfRain(json.get("chanceofrain").getAsInt());
        }
        hourly.setVisibilityKm(json.get("visibility").getAsInt());
        return hourly;
    }
}
