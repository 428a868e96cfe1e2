/*
 * STAND-IN for the World Weather Online style weather and place-search service, which can't be had
 * here. A small HTTP server on loopback that answers weather.ashx (forecast of a place by "lat,lon"
 * or name, for num_of_days days, hourly) and search.ashx (places by name prefix, optionally
 * ", region or country"; or the place nearest to "lat,lon") from its data file places.csv beside
 * this file. Forecasts are computed from each place's climate, the date and the hour.
 * Start: java standin.weatherservice.WeatherServiceStandIn [port] (prints its base address).
 */
package standin.weatherservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class WeatherServiceStandIn {

    public static final Path DEFAULT_DATA_FILE = Paths.get("stubs", "standin", "weatherservice", "places.csv");
    private static final String NO_MATCH = "Unable to find any matching weather location to the query submitted!";
    private static final String[] POINTS16 = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    /** One place of the data file with its climate. */
    static final class Place {
        String name, region, country;
        double latitude, longitude, utcOffsetHours, januaryC, julyC, dailyRangeC, wetDaysPerMonth, windKmph, humidity;
        long population;
    }

    private final List<Place> places = new ArrayList<>();
    private final HttpServer server;

    public WeatherServiceStandIn(Path dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(";", -1);
            Place p = new Place();
            p.name = f[0];
            p.region = f[1];
            p.country = f[2];
            p.latitude = Double.parseDouble(f[3]);
            p.longitude = Double.parseDouble(f[4]);
            p.population = Long.parseLong(f[5]);
            p.utcOffsetHours = Double.parseDouble(f[6]);
            p.januaryC = Double.parseDouble(f[7]);
            p.julyC = Double.parseDouble(f[8]);
            p.dailyRangeC = Double.parseDouble(f[9]);
            p.wetDaysPerMonth = Double.parseDouble(f[10]);
            p.windKmph = Double.parseDouble(f[11]);
            p.humidity = Double.parseDouble(f[12]);
            places.add(p);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/premium/v1/weather.ashx", exchange -> answer(exchange, weather(query(exchange))));
        server.createContext("/premium/v1/search.ashx", exchange -> answer(exchange, search(query(exchange))));
        server.start();
    }

    /** Starts the stand-in on loopback with the default data file; port 0 picks a free port. */
    public static WeatherServiceStandIn start(int port) throws IOException {
        return new WeatherServiceStandIn(DEFAULT_DATA_FILE, port);
    }

    /** The address to set as the app's weather service address. */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + server.getAddress().getPort() + "/premium/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WeatherServiceStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(standIn.getBaseUrl());
        Thread.currentThread().join();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject error(String message) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msg", message);
        JsonArray errors = new JsonArray();
        errors.add(msg);
        JsonObject data = new JsonObject();
        data.add("error", errors);
        JsonObject root = new JsonObject();
        root.add("data", data);
        return root;
    }

    /** "lat,lon" as two numbers in range, or null when q is not a coordinate pair. */
    private static double[] coordinates(String q) {
        String[] parts = q.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim()), lon = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[]{lat, lon} : new double[0];
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Place nearest(double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places) {
            double dLat = Math.toRadians(p.latitude - lat), dLon = Math.toRadians(p.longitude - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = p;
            }
        }
        return best;
    }

    /** Places matching q, most populous first. */
    private List<Place> find(String q) {
        List<Place> found = new ArrayList<>();
        double[] point = coordinates(q);
        if (point != null) {
            if (point.length == 2) {
                found.add(nearest(point[0], point[1]));
            }
            return found;
        }
        String[] tokens = q.toLowerCase(Locale.ROOT).split(",");
        String name = tokens[0].trim();
        for (Place p : places) {
            boolean matches = !name.isEmpty() && p.name.toLowerCase(Locale.ROOT).startsWith(name);
            String where = (p.region + " " + p.country).toLowerCase(Locale.ROOT);
            for (int i = 1; i < tokens.length && matches; i++) {
                matches = where.contains(tokens[i].trim());
            }
            if (matches) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingLong((Place p) -> p.population).reversed());
        return found;
    }

    private static JsonArray values(String value) {
        JsonObject object = new JsonObject();
        object.addProperty("value", value);
        JsonArray array = new JsonArray();
        array.add(object);
        return array;
    }

    private JsonObject search(Map<String, String> parameters) {
        List<Place> found = find(parameters.getOrDefault("q", ""));
        if (found.isEmpty()) {
            return error(NO_MATCH);
        }
        int limit = Integer.parseInt(parameters.getOrDefault("num_of_results", "10"));
        JsonArray results = new JsonArray();
        for (Place p : found.subList(0, Math.min(limit, found.size()))) {
            JsonObject result = new JsonObject();
            result.add("areaName", values(p.name));
            result.add("country", values(p.country));
            result.add("region", values(p.region));
            result.addProperty("latitude", String.format(Locale.US, "%.3f", p.latitude));
            result.addProperty("longitude", String.format(Locale.US, "%.3f", p.longitude));
            result.addProperty("population", String.valueOf(p.population));
            results.add(result);
        }
        JsonObject searchApi = new JsonObject();
        searchApi.add("result", results);
        JsonObject root = new JsonObject();
        root.add("search_api", searchApi);
        return root;
    }

    /**
     * No API key is read or checked, and the answer is always JSON whatever the format parameter
     * asks for. The real service refuses a request that has no valid key, and it answers in XML
     * unless format=json is given.
     */
    private JsonObject weather(Map<String, String> parameters) {
        String q = parameters.getOrDefault("q", "");
        List<Place> found = find(q);
        if (found.isEmpty()) {
            return error(NO_MATCH);
        }
        Place place = found.get(0);
        int numberOfDays = Math.max(1, Math.min(14, Integer.parseInt(parameters.getOrDefault("num_of_days", "1"))));
        LocalDateTime local = LocalDateTime.ofInstant(Instant.now(), ZoneOffset.ofTotalSeconds((int) Math.round(place.utcOffsetHours * 3600)));

        JsonObject data = new JsonObject();
        JsonObject request = new JsonObject();
        request.addProperty("type", coordinates(q) != null ? "LatLon" : "City");
        request.addProperty("query", q);
        JsonArray requests = new JsonArray();
        requests.add(request);
        data.add("request", requests);

        JsonObject current = hour(place, local.toLocalDate(), local.getHour());
        current.add("temp_C", current.remove("tempC"));
        current.remove("time");
        current.addProperty("observation_time", String.format(Locale.US, "%02d:00", local.getHour()));
        JsonArray currentConditions = new JsonArray();
        currentConditions.add(current);
        data.add("current_condition", currentConditions);

        JsonArray weather = new JsonArray();
        for (int d = 0; d < numberOfDays; d++) {
            LocalDate date = local.toLocalDate().plusDays(d);
            JsonArray hourly = new JsonArray();
            int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
            // Each day always gets 24 entries, one hour apart, because the tp parameter is ignored
            // here. The real service gives 3-hourly steps by default and follows tp when it is
            // set.
            for (int h = 0; h < 24; h++) {
                JsonObject hour = hour(place, date, h);
                max = Math.max(max, hour.get("tempC").getAsInt());
                min = Math.min(min, hour.get("tempC").getAsInt());
                hourly.add(hour);
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", date.toString());
            day.addProperty("maxtempC", String.valueOf(max));
            day.addProperty("mintempC", String.valueOf(min));
            day.addProperty("avgtempC", String.valueOf(Math.round((max + min) / 2f)));
            day.add("hourly", hourly);
            weather.add(day);
        }
        data.add("weather", weather);

        JsonObject timeZone = new JsonObject();
        timeZone.addProperty("localtime", String.format(Locale.US, "%s %02d:%02d", local.toLocalDate(), local.getHour(), local.getMinute()));
        timeZone.addProperty("utcOffset", String.format(Locale.US, "%.1f", place.utcOffsetHours));
        JsonArray timeZones = new JsonArray();
        timeZones.add(timeZone);
        data.add("time_zone", timeZones);

        JsonObject root = new JsonObject();
        root.add("data", data);
        return root;
    }

    /** A number in [0, 1) fixed by its parts: the same place, date and hour give the same weather. */
    private static double noise(Object... parts) {
        long z = Objects.hash(parts) * 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return ((z ^ (z >>> 31)) >>> 11) / (double) (1L << 53);
    }

    /** The weather of one hour at a place, from its seasonal mean, daily cycle, wet days and wind. */
    private static JsonObject hour(Place p, LocalDate date, int h) {
        String key = p.name + p.latitude;
        long day = date.toEpochDay();
        double season = (p.januaryC + p.julyC) / 2 - (p.julyC - p.januaryC) / 2 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.25);
        boolean rainDay = noise(key, day, "rain") < p.wetDaysPerMonth / 30;
        double cycle = Math.cos(2 * Math.PI * (h - 15) / 24);
        int temp = (int) Math.round(season + (noise(key, day, "anomaly") - 0.5) * 6 + p.dailyRangeC / 2 * cycle - (rainDay ? 2 : 0));
        boolean rainHour = rainDay && noise(key, day, h, "rainHour") < 0.5;
        double intensity = noise(key, day, h, "intensity");
        int code;
        if (rainHour) {
            code = temp <= 0 ? (intensity < 0.5 ? 326 : 332) : intensity > 0.9 && temp > 18 ? 200 : intensity < 0.5 ? 296 : intensity < 0.8 ? 302 : 308;
        } else {
            double cloud = noise(key, day, "cloud") + (noise(key, day, h, "cloudHour") - 0.5) * 0.3;
            code = cloud < 0.3 ? 113 : cloud < 0.55 ? 116 : cloud < 0.8 ? 119 : 122;
        }
        boolean daytime = h >= 6 && h < 20;
        int wind = (int) Math.max(0, Math.round(p.windKmph * (0.5 + noise(key, day, "wind")) + 3 * Math.sin(2 * Math.PI * (h - 9) / 24)));
        int humidity = (int) Math.max(5, Math.min(100, Math.round(p.humidity - 12 * cycle + (rainHour ? 10 : 0))));
        int feelsLike = temp;
        if (temp <= 10 && wind > 4.8) {
            double v = Math.pow(wind, 0.16);
            feelsLike = (int) Math.round(13.12 + 0.6215 * temp - 11.37 * v + 0.3965 * temp * v);
        } else if (temp >= 27 && humidity > 40) {
            feelsLike = temp + (humidity - 40) / 10;
        }

        // Each hour carries only these fields. The real service's hourly entries also hold fields
        // such as cloudcover and DewPointC, and its days hold astronomy and uvIndex, none of which
        // are produced here.
        JsonObject hour = new JsonObject();
        hour.addProperty("time", String.valueOf(h * 100));
        hour.addProperty("tempC", String.valueOf(temp));
        hour.addProperty("FeelsLikeC", String.valueOf(feelsLike));
        hour.addProperty("weatherCode", String.valueOf(code));
        hour.add("weatherDesc", values(description(code, daytime)));
        hour.addProperty("isdaytime", daytime ? "yes" : "no");
        hour.addProperty("windspeedKmph", String.valueOf(wind));
        hour.addProperty("winddir16Point", POINTS16[(int) (noise(key, day, "direction") * 16 + h / 8) % 16]);
        hour.addProperty("humidity", String.valueOf(humidity));
        hour.addProperty("pressure", String.valueOf(1013 + Math.round(14 * (noise(key, day, "pressure") - 0.5)) - (rainDay ? 7 : 0)));
        hour.addProperty("precipMM", rainHour ? String.format(Locale.US, "%.1f", 0.2 + intensity * 4) : "0.0");
        hour.addProperty("chanceofrain", String.valueOf(rainDay ? 60 + Math.round(35 * noise(key, day, h, "chance")) : Math.round(p.wetDaysPerMonth / 30 * 40)));
        hour.addProperty("visibility", rainHour ? "4" : "10");
        return hour;
    }

    private static String description(int code, boolean daytime) {
        switch (code) {
            case 113: return daytime ? "Sunny" : "Clear";
            case 116: return "Partly cloudy";
            case 119: return "Cloudy";
            case 122: return "Overcast";
            case 200: return "Thundery outbreaks possible";
            case 296: return "Light rain";
            case 302: return "Moderate rain";
            case 308: return "Heavy rain";
            case 326: return "Light snow";
            default: return "Moderate snow";
        }
    }
}
