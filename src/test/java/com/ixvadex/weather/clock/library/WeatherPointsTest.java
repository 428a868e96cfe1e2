/*
 * Tests for how places are stored and identified. They cover the hex geocell ids computed from
 * coordinates, internal ids allocated for saved places and kept apart from app widget ids, widget
 * bindings and deletion, the refresh flag for the city list, and unit labels that must match the
 * images in the settings dialogs.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvadex.alarm.clock.neon.R;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;

import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherPointsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

    @Test
    public void geocellsNestAndNearbyPointsSharePrefixes() {
        // The two corners of the coordinate range give 13 characters each, all '0' in the
        // southwest and all 'f' in the northeast.
        assertEquals("0000000000000", GeocellGenerator.compute(-90, -180));
        assertEquals("fffffffffffff", GeocellGenerator.compute(90, 180));
        String london = GeocellGenerator.compute(51.517, -0.106);
        String nearLondon = GeocellGenerator.compute(51.52, -0.1);
        // Two points about half a kilometre apart share the first 6 characters but differ in full,
        // and a point in the other hemisphere differs already at the first character.
        assertEquals(london.substring(0, 6), nearLondon.substring(0, 6));
        assertNotEquals(london, nearLondon);
        assertNotEquals(london.charAt(0), GeocellGenerator.compute(-33.868, 151.207).charAt(0));
    }

    /** Saves a place as the search screen does: a new internal id bound to it, then the place. */
    private int save(GeoCellWeather place) {
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(context);
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(place, id);
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, id, place.getGeoCellId());
        // The place is written last, after its id and mapping are bound.
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, place);
        return id;
    }

    @Test
    public void savedPlacesAreFoundByInternalAndWidgetIdsWhichNeverCollide() {
        // Fresh storage: the last id is 0, no place is saved, and a null place counts as not set.
        assertEquals(0, HelperWeatherClockLibrary.getLastGeoCellWeatherId(context));
        assertFalse(HelperWeatherClockLibrary.isAnyWeatherPointAdded(context));
        assertFalse(HelperWeatherClockLibrary.isLocationSettedBefore(context, null));

        GeoCellWeather rome = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(new GeoCoderPoint("Rome", "Rome, Lazio, Italy", 41.9, 12.483));
        assertEquals(GeocellGenerator.compute(41.9, 12.483), rome.getGeoCellId());
        assertFalse(HelperWeatherClockLibrary.isLocationSettedBefore(context, rome));
        int romeId = save(rome);
        // Internal ids lie above FIRST_GEO_CELL_WEATHER_ID, which keeps them apart from app widget
        // ids counted from 1.
        assertTrue(romeId > HelperWeatherClockLibrary.FIRST_GEO_CELL_WEATHER_ID);
        assertTrue(HelperWeatherClockLibrary.isLocationSettedBefore(context, rome));
        assertEquals(romeId, HelperWeatherClockLibrary.getLastGeoCellWeatherId(context));

        // An app widget (ids from 1 up) bound to Rome shows Rome and does not become the last place id.
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, 7, rome.getGeoCellId());
        assertEquals("Rome", helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, 7).getLocationName());
        assertEquals(romeId, HelperWeatherClockLibrary.getLastGeoCellWeatherId(context));

        // An id allocated for a place whose fetch failed leads nowhere and is not the last id.
        int failedId = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(context);
        // The geocell id "unstored" never has a place written for it.
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, failedId, "unstored");
        assertNull(helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, failedId));
        assertEquals(romeId, HelperWeatherClockLibrary.getLastGeoCellWeatherId(context));

        assertFalse(HelperWeatherClockLibrary.isMyLocationSettedBefore(context));
        GeoCellWeather myLocation = new GeoCellWeather();
        myLocation.setGeoCellId("mylocation");
        int myLocationId = save(myLocation);
        // Allocation still moved past the failed id, so ids are not handed out twice.
        assertTrue(myLocationId > failedId);
        assertTrue(HelperWeatherClockLibrary.isMyLocationSettedBefore(context));

        // Deleting Rome also makes widget 7, which was bound to it, resolve to nothing.
        helperWeatherLibrary.deleteGeoCellWeather(context, myLocation);
        helperWeatherLibrary.deleteGeoCellWeather(context, rome);
        assertNull(helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, 7));
        assertFalse(HelperWeatherClockLibrary.isAnyWeatherPointAdded(context));
        // Ids are not reused after every place is deleted.
        assertTrue(HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(context) > myLocationId);
    }

    @Test
    public void refreshFlagIsStoredOnlyForSavedPlaces() {
        // Setting the flag on an unsaved place stores nothing under its geocell.
        GeoCellWeather cairo = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(new GeoCoderPoint("Cairo", "Cairo, Egypt", 30.05, 31.25));
        HelperWeatherClockLibrary.setRefreshNeededCityListFlagToGeoCellWeather(context, cairo, true);
        assertNull(helperWeatherLibrary.readGeoCellWeatherByGeoCellId(context, cairo.getGeoCellId()));
        save(cairo);
        HelperWeatherClockLibrary.setRefreshNeededCityListFlagToGeoCellWeather(context, cairo, true);
        assertTrue(helperWeatherLibrary.readGeoCellWeatherByGeoCellId(context, cairo.getGeoCellId()).isRefreshNeededCityList());
    }

    /** Unit id i is the i-th choice of the settings dialog, whose label is its image's tag. */
    @Test
    public void unitTextsFollowTheChoicesOfTheSettingsDialogs() {
        // Both dialogs use the same five image ids. Unit ids are 1-based, hence labels[id - 1].
        int[] labels = {R.id.imageViewMainClock1, R.id.imageViewMainClock2, R.id.imageViewMainClock3, R.id.imageViewMainClock4, R.id.imageViewMainClock5};
        View wind = LayoutInflater.from(context).inflate(R.layout.dialog_wind_speed_type_selection, null);
        View pressure = LayoutInflater.from(context).inflate(R.layout.dialog_pressure_type_selection, null);
        IntFunction<String> windText = com.ixvadex.weatherlibrary.weatherapi.Constants::getWindDistanceTextByUnitId;
        IntFunction<String> pressureText = com.ixvadex.weatherlibrary.weatherapi.Constants::getPressureTextByUnitId;
        for (int id = 1; id <= 5; id++) {
            assertEquals(wind.findViewById(labels[id - 1]).getTag(), windText.apply(id));
            assertEquals(pressure.findViewById(labels[id - 1]).getTag(), pressureText.apply(id));
        }
    }
}
