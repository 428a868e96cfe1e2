/*
 * Verifies that weather designs draw the place's values for the current conditions, a day, or an
 * hour, as picked by each font object's hour id. A fixed two-day place with predictable hourly
 * values is built and then either stored or used directly. It is rendered through GenerateBitmap
 * onto the recording canvas from StyleTextViewsTest, compared as whole bitmaps, or resolved font
 * object by font object from JSON into text.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Weather designs show the values of the place for the day or hour their hour id selects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherRenderingTest {

    /** Two days; hour h of day d is (10d + h) °C, 16 km/h N, 1013 mb; now it is 30 °C. */
    static GeoCellWeather place() {
        // Every value can be traced: hour 5 of the second day is 15 °C, the day maxima are 40 and
        // 41, and the minima are 0 and -1.
        GeoCellWeather place = new GeoCellWeather();
        place.setLocationName("Porto");
        Hourly now = new Hourly();
        now.setTempC(30);
        place.setCurrent(now);
        Day[] days = new Day[2];
        for (int d = 0; d < 2; d++) {
            days[d] = new Day();
            days[d].setDate("2026-03-0" + (d + 1));
            days[d].setMaxTempC(40 + d);
            days[d].setMinTempC(-d);
            Hourly[] hours = new Hourly[24];
            for (int h = 0; h < 24; h++) {
                hours[h] = new Hourly();
                hours[h].setHour(h);
                hours[h].setTempC(10 * d + h);
                hours[h].setWindSpeedKmph(16);
                hours[h].setWindDir16Point("N");
                hours[h].setPressureMb(1013);
            }
            days[d].setHourly24(hours);
        }
        place.setDays(days);
        return place;
    }

    /**
     * Draws the style onto a recording canvas of the style's own size and returns the strings in
     * draw order; metric picks Celsius or Fahrenheit, and wind and pressure pick their unit codes.
     */
    static List<String> drawnTexts(WidgetStyle style, GeoCellWeather place, boolean metric, int wind, int pressure) {
        StyleTextViewsTest.RecordingCanvas canvas = new StyleTextViewsTest.RecordingCanvas(
                Bitmap.createBitmap(style.getWidth(), style.getHeight(), Bitmap.Config.ARGB_8888));
        new GenerateBitmap().drawStyle(RuntimeEnvironment.getApplication(), style, canvas, place, metric, wind, pressure);
        return canvas.texts;
    }

    @Test
    public void hourlyRowsShowTheStoredPlacesValuesForTheHourAsked() {
        Context context = RuntimeEnvironment.getApplication();
        GeoCellWeather place = place();
        place.setGeoCellId("porto");
        // Written and read back, so the rendering uses the stored copy, which must keep every
        // hourly value.
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, place);
        GeoCellWeather stored = new HelperWeatherLibrary().readGeoCellWeatherByGeoCellId(context, "porto");

        WidgetStyle header = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_row_hourly_details_header.zip");
        // Hour id 25 + 1 + 5 = 31 selects hour 5 of the second day, whose temperature is 10 + 5 =
        // 15 °C.
        HelperWidgetStyle.changeWidgetStyleHourId(context, header, 25 + 1 + 5);
        assertTrue(drawnTexts(header, stored, true, 1, 1).containsAll(List.of("05:00", "15°C")));
        // Non-metric output converts 15 °C to 15 × 9 / 5 + 32 = 59 °F.
        assertTrue(drawnTexts(header, stored, false, 1, 1).contains("59°F"));

        WidgetStyle details = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_row_hourly_details.zip");
        HelperWidgetStyle.changeWidgetStyleHourId(context, details, 25 + 1 + 5);
        // With wind code 2 and pressure code 2, 16 km/h shows as 10 mph (16 / 1.609 ≈ 9.94,
        // rounded) and 1013 mb as 29.91 inHg.
        assertTrue(drawnTexts(details, stored, true, 2, 2).containsAll(List.of("10 mph N", "29.91 inHg")));

        GenerateBitmap generateBitmap = new GenerateBitmap();
        Bitmap hour5 = generateBitmap.getBitmapByWidgetStyle(context, header, stored, true, 2, 3);
        Bitmap hour6 = generateBitmap.getBitmapByWidgetStyle(context,
                HelperWidgetStyle.changeWidgetStyleHourId(context, header.deepCopy(), 25 + 1 + 6), stored, true, 2, 3);
        assertFalse(hour5.sameAs(hour6));
    }

    @Test
    public void drawableWithoutUnitsUsesTheUnitsItsGeneratorWasLastGiven() {
        Context context = RuntimeEnvironment.getApplication();
        WidgetStyle details = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_row_hourly_details.zip");
        HelperWidgetStyle.changeWidgetStyleHourId(context, details, 1);
        GenerateBitmap generateBitmap = new GenerateBitmap();
        // This call leaves units 2 and 3 in the generator, and the drawable below reuses them.
        Bitmap withUnits = generateBitmap.getBitmapByWidgetStyle(context, details, place(), true, 2, 3);

        WidgetDrawable drawable = new WidgetDrawable(context, generateBitmap, details, place(), true);
        // A new generator has not been given those units, so its drawing must differ.
        WidgetDrawable fresh = new WidgetDrawable(context, new GenerateBitmap(), details, place(), true);

        assertTrue(StyleTextViewsTest.drawDrawable(drawable).sameAs(withUnits));
        assertFalse(StyleTextViewsTest.drawDrawable(fresh).sameAs(withUnits));
    }

    static String text(String fontJson, GeoCellWeather place) {
        FontObject fontObject = new Gson().fromJson(fontJson, FontObject.class);
        return HelperWidgetDesignCommonLibrary.getFontObjectText(fontObject, place, true, 1, 1);
    }

    @Test
    public void hourIdsSelectTodayADayAnHourOrTheNext24AndMissingOnesAreBlank() {
        GeoCellWeather place = place();
        // Id 0 is the current conditions, 30 °C; id 25 gives the second day's values, max 40 + 1 =
        // 41 and min -1; id 33 is 25 + 1 + 7, hour 7 of that day.
        assertEquals("30°C", text("{contentType:TEMP, hourId:0}", place));
        assertEquals("41°C", text("{contentType:TEMP, hourId:25}", place));
        assertEquals("-1°C", text("{contentType:TEMP_MIN, hourId:25}", place));
        assertEquals("07:00", text("{contentType:HOUR, hourId:33}", place));

        // Id 1023 is 23 hours after the current hour, carried into the next day when needed; for
        // example, at hour 5 later is 28, so 04:00 on day index 1 at 10 × 1 + 4 = 14 °C.
        int now = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(place);
        int later = now + 23;
        assertEquals(String.format("%02d:00", later % 24), text("{contentType:HOUR, hourId:1023}", place));
        assertEquals((10 * (later / 24) + later % 24) + "°C", text("{contentType:TEMP, hourId:1023}", place));

        // Id 75 lies past both days, so the text is blank rather than an error.
        assertEquals("", text("{contentType:TEMP, hourId:75}", place));
        // Removing the second day's hours blanks id 30, which is hour 4 of that day; a null place
        // gives a blank too.
        place.getDays()[1].setHourly24(null);
        assertEquals("", text("{contentType:HOUR, hourId:30}", place));
        assertEquals("", text("{contentType:TEMP, hourId:30}", null));
        assertEquals("Porto", text("{contentType:LOCATION}", place));
    }
}
