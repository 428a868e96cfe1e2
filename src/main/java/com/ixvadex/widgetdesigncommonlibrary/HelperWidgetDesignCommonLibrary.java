package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;

import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.weatherlibrary.weatherapi.Constants;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Weather helpers of the renderer: the place's current hour, the next 24 hours, which day or
 * hour an hour id selects, and the texts of the weather values in the chosen units.
 *
 * Hour ids: 25*d is day d (0 = today; today's values are the current conditions), 25*d+1+h is
 * hour h of day d, and 1000+i is the i-th of the next 24 hours. Wind and pressure units and
 * their texts are the weather library's (weatherapi.Constants).
 */
public class HelperWidgetDesignCommonLibrary {

	/** The hour (0..23) now at the place, or on the device clock when there is no place. */
	public static int getCurrentHourOfTheDay(GeoCellWeather geoCellWeather) {
		return getPlaceNow(geoCellWeather).get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * The 24 hours from the current one on: the rest of today's hours, then tomorrow's. An hour
	 * the forecast lacks is null.
	 */
	public static Hourly[] getHourlyNext24HoursArray(GeoCellWeather geoCellWeather) {
		Hourly[] next24 = new Hourly[24];
		if (geoCellWeather == null) {
			return next24;
		}
		int currentHour = getCurrentHourOfTheDay(geoCellWeather);
		for (int i = 0; i < 24; i++) {
			// Days 0 and 1 are the list's first two days, not getWeatherTodayId's. At 22:00,
			// entries 0 and 1 are today's 22 and 23, and entry 2 is tomorrow's hour 0.
			next24[i] = getHourly(getDay(geoCellWeather, (currentHour + i) / 24), (currentHour + i) % 24);
		}
		return next24;
	}

	/** The index in getDays() of the day whose date is today at the place; 0 if none is. */
	public static int getWeatherTodayId(GeoCellWeather geoCellWeather) {
		if (geoCellWeather == null || geoCellWeather.getDays() == null) {
			return 0;
		}
		// Locale.US keeps the digits ASCII, so the text can match the days' yyyy-MM-dd dates.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar now = getPlaceNow(geoCellWeather);
		format.setTimeZone(now.getTimeZone());
		String today = format.format(now.getTime());
		Day[] days = geoCellWeather.getDays();
		for (int i = 0; i < days.length; i++) {
			if (days[i] != null && today.equals(days[i].getDate())) {
				return i;
			}
		}
		return 0;
	}

	private static Calendar getPlaceNow(GeoCellWeather geoCellWeather) {
		if (geoCellWeather == null) {
			return Calendar.getInstance();
		}
		// A fixed offset with no daylight-saving rules. For example, 330 minutes is UTC+5:30.
		TimeZone zone = new java.util.SimpleTimeZone(geoCellWeather.getUtcOffsetMinutes() * 60000, "place");
		return Calendar.getInstance(zone);
	}

	static Day getDay(GeoCellWeather geoCellWeather, int dayIndex) {
		Day[] days = geoCellWeather.getDays();
		if (days == null || dayIndex < 0 || dayIndex >= days.length) {
			return null;
		}
		return days[dayIndex];
	}

	static Hourly getHourly(Day day, int hour) {
		if (day == null || day.getHourly24() == null || hour < 0 || hour >= day.getHourly24().length) {
			return null;
		}
		return day.getHourly24()[hour];
	}

	/**
	 * What an hour id selects: the day, the hour (for a whole day, today's current conditions or
	 * a later day's noon), and whether a day's own values come first (a later whole day).
	 */
	static final class Target {
		Day day;
		Hourly hourly;
		boolean preferDay;

		/** Whether the day's own values show: a later whole day, or a day without the hour. */
		boolean fromDay() {
			// A true result means day is not null, which the callers rely on before reading the
			// day.
			return day != null && (preferDay || hourly == null);
		}
	}

	static Target getTarget(GeoCellWeather geoCellWeather, int hourId) {
		Target target = new Target();
		// Ids 1000 to 1023 are the next 24 hours. An id of 1024 or more gives an empty target.
		if (hourId >= 1000) {
			int index = hourId - 1000;
			if (index < 24) {
				// At 20:00, id 1005 is hour 25, which is day 1, hour 1.
				int hour = getCurrentHourOfTheDay(geoCellWeather) + index;
				target.day = getDay(geoCellWeather, hour / 24);
				target.hourly = getHourly(target.day, hour % 24);
			}
			return target;
		}
		// Id 53 is day 2, hour 2 (53 % 25 - 1). Id 50 is day 2 as a whole, because its hour is -1.
		int dayIndex = hourId / 25;
		int hourOfDay = hourId % 25 - 1;
		target.day = getDay(geoCellWeather, dayIndex);
		if (hourOfDay >= 0) {
			target.hourly = getHourly(target.day, hourOfDay);
		} else if (dayIndex == 0) {
			// Today as a whole shows the current conditions, not an hour from the list. Day 0 is
			// the list's first day.
			target.hourly = geoCellWeather.getCurrent();
		} else {
			// A later whole day uses noon for the values a day lacks, but the day's own values win
			// for temperature and condition.
			target.hourly = getHourly(target.day, 12);
			target.preferDay = true;
		}
		return target;
	}

	/**
	 * The text a font object shows: its own text, or the value its content type names, blank
	 * when the place lacks that day or hour.
	 */
	static String getFontObjectText(FontObject fontObject, GeoCellWeather geoCellWeather, boolean useMetric,
			int idUnitWindSpeed, int idUnitPressure) {
		String contentType = fontObject.getContentType();
		if (contentType == null || contentType.isEmpty()) {
			return fontObject.getItemText() == null ? "" : fontObject.getItemText();
		}
		if (contentType.equals("TIME")) {
			String pattern = fontObject.getFormat() == null ? "HH:mm" : fontObject.getFormat();
			// TIME uses the device clock and time zone, not the place's, and needs no weather.
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
		}
		// Every content type below needs weather and is blank without it.
		if (geoCellWeather == null) {
			return "";
		}
		if (contentType.equals("LOCATION")) {
			return geoCellWeather.getLocationName() == null ? "" : geoCellWeather.getLocationName();
		}
		Target target = getTarget(geoCellWeather, fontObject.getHourId());
		Day day = target.day;
		Hourly hourly = target.hourly;
		boolean fromDay = target.fromDay();
		switch (contentType) {
		case "DATE":
			return day == null ? "" : getDateText(day.getDate(), fontObject.getFormat());
		case "HOUR":
			return hourly == null ? "" : String.format(Locale.US, "%02d:00", hourly.getHour());
		case "TEMP":
			if (fromDay) {
				// fromDay being true guarantees that day is not null.
				return getTemperatureText(useMetric ? day.getMaxTempC() : day.getMaxTempF(), useMetric);
			}
			return hourly == null ? "" : getTemperatureText(useMetric ? hourly.getTempC() : hourly.getTempF(), useMetric);
		case "TEMP_MAX":
			return day == null ? "" : getTemperatureText(useMetric ? day.getMaxTempC() : day.getMaxTempF(), useMetric);
		case "TEMP_MIN":
			return day == null ? "" : getTemperatureText(useMetric ? day.getMinTempC() : day.getMinTempF(), useMetric);
		case "CONDITION":
			String description = fromDay ? day.getWeatherDesc() : (hourly == null ? null : hourly.getWeatherDesc());
			return description == null ? "" : description;
		}
		// The remaining types read only an hour; for a later whole day that hour is its noon.
		if (hourly == null) {
			return "";
		}
		switch (contentType) {
		case "FEELS_LIKE":
			return getTemperatureText(useMetric ? hourly.getFeelsLikeC() : hourly.getFeelsLikeF(), useMetric);
		case "HUMIDITY":
			return hourly.getHumidity() + "%";
		case "CHANCE_OF_RAIN":
			return hourly.getChanceOfRain() + "%";
		case "WIND":
			String direction = hourly.getWindDir16Point() == null ? "" : " " + hourly.getWindDir16Point();
			return getWindSpeedText(hourly.getWindSpeedKmph(), idUnitWindSpeed) + direction;
		case "PRESSURE":
			return getPressureText(hourly.getPressureMb(), idUnitPressure);
		case "PRECIP":
			return useMetric ? String.format(Locale.US, "%.1f mm", hourly.getPrecipMM())
					: String.format(Locale.US, "%.2f in", hourly.getPrecipMM() / 25.4);
		case "VISIBILITY":
			// For example, 10 km shows as 6 mi.
			return useMetric ? hourly.getVisibilityKm() + " km" : Math.round(hourly.getVisibilityKm() / 1.609344) + " mi";
		default:
			return "";
		}
	}

	private static String getTemperatureText(int degrees, boolean useMetric) {
		return degrees + (useMetric ? "°C" : "°F");
	}

	/** A yyyy-MM-dd date in the given SimpleDateFormat pattern (default: short weekday name). */
	private static String getDateText(String date, String pattern) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			// The parser and the formatter both use the device time zone, so the date does not
			// shift. An unparsable date is shown as given.
			Date parsed = parser.parse(date);
			return new SimpleDateFormat(pattern == null ? "EEE" : pattern, Locale.getDefault()).format(parsed);
		} catch (ParseException e) {
			return date;
		}
	}

	/** A wind speed in km/h in the unit of id 1..5 of the settings, with the unit's text. */
	private static String getWindSpeedText(int kmph, int idUnitWindSpeed) {
		return Constants.convertWindSpeed(kmph, idUnitWindSpeed) + " " + Constants.getWindDistanceTextByUnitId(idUnitWindSpeed);
	}

	/** A pressure in millibars in the unit of id 1..5 of the settings, with the unit's text. */
	private static String getPressureText(int mb, int idUnitPressure) {
		float pressure = Constants.convertPressure(mb, idUnitPressure);
		// A whole value shows without its fraction, so 1013.0 gives 1013.
		String number = pressure == Math.rint(pressure) ? String.valueOf((int) pressure) : String.valueOf(pressure);
		return number + " " + Constants.getPressureTextByUnitId(idUnitPressure);
	}
}
