/*
 * Robolectric tests of the place search screen, run against the service that the
 * WeatherServiceTestSupport rule provides. Typing fills the autocomplete adapter with suggestions.
 * The search button shows a dialog for several matches, saves a single match directly, and saves
 * nothing when there is no match. A pick fetches the weather, stores it as the selected place and
 * closes with RESULT_OK. Results arrive asynchronously, so the tests poll with awaitMain rather
 * than idling once. Further tests cover no network, a failing fetch, the my-location button, and
 * refreshing stale places on resume.
 */
package com.ixvadex.weather.clock.library;

import static com.ixvadex.weatherlibrary.weatherapi.WeatherServiceTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WeatherServiceTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
    /**
     * The rule wraps every test. Its service is stopped in the failing-fetch test so that the
     * weather fetch fails.
     */
    @Rule
    public final WeatherServiceTestSupport service = new WeatherServiceTestSupport();
    /**
     * Set by open. The search and await helpers use it, so they must only be called after open.
     */
    private ActivitySearch activity;

    private ActivitySearch open() {
        activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        return activity;
    }

    private void search(String text) {
        // Sets the activity's autocomplete field directly and then clicks search, as a user would.
        activity.autoCompleteTextView.setText(text);
        activity.findViewById(R.id.buttonSearch).performClick();
    }

    /** The selected place, as the other screens read it. */
    private GeoCellWeather selected() {
        // Reads the weather stored under the id the screen recorded as selected, so it reflects
        // the most recent pick.
        return helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, HelperWeatherClockLibrary.getSelectedWeatherId(context));
    }

    private void assertClosedWithOk() throws InterruptedException {
        // Waits until the screen finishes, then checks the result code it set.
        awaitMain(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Types part of a name, waits for the suggestions and returns the list the dropdown shows them in. */
    private ListView typeAndAwaitSuggestions(String text, int expected) throws InterruptedException {
        activity.autoCompleteTextView.setText(text);
        // A ListView backed by the same adapter gives the test a parent for getItemAtPosition and
        // onItemClick, without opening the dropdown popup.
        ListView suggestions = new ListView(activity);
        suggestions.setAdapter(activity.autoCompleteTextView.getAdapter());
        // The count must match exactly. A different number of suggestions keeps this waiting
        // rather than passing.
        awaitMain(() -> suggestions.getAdapter().getCount() == expected);
        return suggestions;
    }

    @Test
    public void typingListsSuggestionsAndPickingOneSavesItSelectedAndReturnsOk() throws Exception {
        open();
        // "Lon" yields four suggestions with London first.
        ListView suggestions = typeAndAwaitSuggestions("Lon", 4);
        assertEquals("London", ((GeoCoderPoint) suggestions.getItemAtPosition(0)).getLocationName());

        // Position 2 is London in Ontario. The pick must fetch seven days, with 24 hours on the
        // last, before the screen closes.
        activity.autoCompleteTextView.getOnItemClickListener().onItemClick(suggestions, null, 2, 2);
        assertClosedWithOk();
        GeoCellWeather london = selected();
        assertEquals("London, Ontario, Canada", london.getAddress());
        assertEquals(7, london.getDays().length);
        assertEquals(24, london.getDays()[6].getHourly24().length);
    }

    @Test
    public void searchWithSeveralMatchesShowsThemAndSavesThePick() throws Exception {
        open();
        search("Paris");
        // Several matches open an item dialog instead of saving straight away.
        awaitMain(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(results).getItems().length);
        assertEquals("Paris, Texas, United States of America", shadowOf(results).getItems()[1].toString());

        shadowOf(results).clickOnItem(1);
        assertClosedWithOk();
        // Item 1 is Paris in Texas, so its longitude of -95.556 is stored, compared within 1e-6.
        assertEquals(-95.556, selected().getLongitude(), 1e-6);
    }

    @Test
    public void searchWithOneMatchSavesIt() throws Exception {
        open();
        // A single match is saved without any dialog.
        search("Istanbul");
        assertClosedWithOk();
        assertEquals("Istanbul", selected().getLocationName());
    }

    @Test
    public void searchWithNoMatchOrAnEmptyFieldSavesNothing() throws Exception {
        open();
        // An empty field and a name with no match are searched one after the other.
        search("");
        search("Xyzzy");
        // There is no event that marks "nothing happened". The test therefore idles the looper
        // every 20 ms for a full second to let any late reply arrive before checking.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(activity.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(HelperWeatherClockLibrary.isAnyWeatherPointAdded(context));
    }

    @Test
    public void noNetworkShowsTheCroutonError() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection before the
        // screen opens.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        open();
        search("Rome");
        shadowOf(activity.getMainLooper()).idle();
        ViewGroup croutonContainer = activity.findViewById(R.id.linearLayoutForCrouton);
        // The error appears as a view added to the crouton container, and the screen stays open.
        assertTrue(croutonContainer.getChildCount() > 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failingFetchShowsTheErrorToastAndStays() throws Exception {
        open();
        ListView suggestions = typeAndAwaitSuggestions("Rome", 1);
        // Suggestions load first and then the service is stopped, so only the weather fetch for
        // the pick fails.
        service.standIn().stop();
        activity.autoCompleteTextView.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // The failure shows the toast "Error!", and no place is saved.
        awaitMain(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(HelperWeatherClockLibrary.isAnyWeatherPointAdded(context));
    }

    @Test
    public void myLocationIsNamedAndSavedAsMyLocation() throws Exception {
        open();
        // Reuses the location permission helper from the main screen test.
        MainFragmentActivityTest.allowLocation(activity);
        View add = activity.findViewById(R.id.imageButtonAddMyLocationCity);
        shadowOf(activity.getMainLooper()).idle();
        // With no fix yet the screen waits.
        assertEquals(View.INVISIBLE, add.getVisibility());
        // This fix, sent through the shadow location manager, is what the screen waits for before
        // showing the add button.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.41);
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(location);
        awaitMain(() -> add.getVisibility() == View.VISIBLE);

        add.performClick();
        assertClosedWithOk();
        GeoCellWeather myLocation = selected();
        // My location is stored under the fixed geo cell id "mylocation", with the place name
        // resolved from the fix.
        assertEquals("mylocation", myLocation.getGeoCellId());
        assertEquals("Berlin", myLocation.getLocationName());
        assertTrue(myLocation.isUseMyLocationEnabled());
        assertTrue(HelperWeatherClockLibrary.isMyLocationSettedBefore(context));
    }

    @Test
    public void stalePlacesAreFetchedAgainOnResume() throws Exception {
        // Cairo keeps the refresh time that the builder gives it. Tokyo is marked as refreshed
        // shortly before the screen opens.
        GeoCellWeather stale = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(new GeoCoderPoint("Cairo", "Cairo, Egypt", 30.05, 31.25));
        GeoCellWeather fresh = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(new GeoCoderPoint("Tokyo", "Tokyo, Japan", 35.69, 139.692));
        // 10 * 60 * 1000 ms puts Tokyo's refresh ten minutes in the past, which the test expects
        // to count as fresh.
        fresh.setLastRefreshTimeMillis(System.currentTimeMillis() - 10 * 60 * 1000);
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, stale);
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, fresh);

        open();
        // Resuming fetches Cairo, giving it days and current weather. Tokyo's days stay null
        // because it is not fetched.
        awaitMain(() -> helperWeatherLibrary.readGeoCellWeatherByGeoCellId(context, stale.getGeoCellId()).getDays() != null);
        assertNotNull(helperWeatherLibrary.readGeoCellWeatherByGeoCellId(context, stale.getGeoCellId()).getCurrent());
        assertNull(helperWeatherLibrary.readGeoCellWeatherByGeoCellId(context, fresh.getGeoCellId()).getDays());
    }
}
