/*
 * Robolectric tests that drive MainFragmentActivity and its list adapters against saved places.
 * Each test first stores places through savePlace, which repeats the search screen's steps and
 * waits until a forecast fetch through the WeatherServiceTestSupport rule has finished. Most tests
 * then build the activity and wait until the fourth day tile has a drawable before checking
 * anything. The checks cover views, fragments, the stored selection and the static fields
 * dayIdSelected and isUseMetricChanged. The last two tests start with nothing saved and follow the
 * location permission path: a refusal opens the search screen, and a grant saves the device's own
 * place.
 */
package com.ixvadex.weather.clock.library;

import static com.ixvadex.weatherlibrary.weatherapi.WeatherServiceTestSupport.awaitMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WeatherServiceTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    /**
     * The Robolectric application; every save, selection and read in these tests goes through it.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The rule wraps each test, and its class also supplies awaitMain. The fetches in savePlace
     * run through it.
     */
    @Rule
    public final WeatherServiceTestSupport service = new WeatherServiceTestSupport();

    /** Fetches the place's forecast from the stand-in and saves and selects it as the search screen does. */
    public static int savePlace(Application context, String name, double latitude, double longitude) throws Exception {
        // Both name fields of the point get the same string, so tests can later assert that
        // getLocationName equals the name passed in.
        GeoCellWeather place = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(new GeoCoderPoint(name, name, latitude, longitude));
        // A new internal id is allocated before binding. WeatherPointsTest shows these ids lie
        // above FIRST_GEO_CELL_WEATHER_ID and grow with each allocation.
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(context);
        // The id is bound in both directions, into the place and as an id-to-geocell mapping, so
        // readGeoCellWeatherWithWidgetIdFromMemory(id) can find the place later.
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(place, id);
        new HelperWeatherLibrary().setGeoCellIdToAppWidgetId(context, id, place.getGeoCellId());
        // A one-element array lets the anonymous listener hand its result back, because a local
        // captured by an inner class must be effectively final.
        GeoCellWeather[] fetched = new GeoCellWeather[1];
        new FetchWeatherTask(context, new TaskFinishedListener() {
            @Override
            public void taskFinished(GeoCellWeather geoCellWeather) {
                fetched[0] = geoCellWeather;
            }

            // Errors are ignored. A failed fetch leaves fetched[0] null, so the wait below is
            // never satisfied.
            @Override
            public void taskFinishedWithError(String errorMessage) {
            }
        }, place, 1, false);
        // awaitMain keeps checking the condition until the listener has stored the fetched place.
        awaitMain(() -> fetched[0] != null);
        // The fetched copy, which carries the forecast, is stored rather than the bare place, so
        // the day tiles have data to draw.
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, fetched[0]);
        // Selecting the id makes the activity open on this place. When a test saves several
        // places, the last one saved is the one selected.
        HelperWeatherClockLibrary.setSelectedWeatherId(context, id);
        return id;
    }

    /**
     * Advances the paused main looper's clock and runs every task due within that time, such as
     * fragment transactions posted by clicks.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * setup() runs create, start and resume. The tile images arrive later, so the helper waits on
     * the fourth tile before returning.
     */
    private static MainFragmentActivity startWithTilesDrawn() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ImageView day4 = activity.findViewById(R.id.imageViewDay4Condition);
        awaitMain(() -> day4.getDrawable() != null);
        return activity;
    }

    /**
     * findFragmentById returns a plain Fragment, so the cast is needed to reach geoCellWeather.
     */
    private static Fragment4DayZip days(MainFragmentActivity activity) {
        return (Fragment4DayZip) activity.getSupportFragmentManager().findFragmentById(R.id.fragment4DayZip);
    }

    @Test
    public void savedPlaceShowsItsFourDays() throws Exception {
        savePlace(context, "Berlin", 52.517, 13.4);
        MainFragmentActivity activity = startWithTilesDrawn();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutFragmentContainer).getVisibility());
        // Only the first three tiles are checked here, because the helper already waited for the
        // fourth.
        for (int id : new int[]{R.id.imageViewDay1Condition, R.id.imageViewDay2Condition, R.id.imageViewDay3Condition}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        assertEquals("Berlin", days(activity).geoCellWeather.getLocationName());
    }

    @Test
    public void tappingADayShowsItsDetailsAndHoursAndBackReturns() throws Exception {
        savePlace(context, "Berlin", 52.517, 13.4);
        MainFragmentActivity activity = startWithTilesDrawn();

        // Clicking the second tile sets the static dayIdSelected and adds the details fragment
        // under the tag "fragmentDayDetails". idle lets that transaction run.
        activity.findViewById(R.id.imageViewDay2Condition).performClick();
        idle(500);
        assertEquals(2, MainFragmentActivity.dayIdSelected);
        FragmentDayDetails details = (FragmentDayDetails) activity.getSupportFragmentManager().findFragmentByTag("fragmentDayDetails");
        assertEquals(2, details.dayId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutContainerForDayDetails).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutMainContainerSecondCore).getVisibility());
        assertNotNull(((ImageView) details.getView().findViewById(R.id.imageViewForWidgetZip)).getDrawable());
        // The hourly adapter holds 24 rows for the chosen day. Its memory cache keeps the first
        // row's drawable under the key "0".
        assertEquals(24, details.adapterListViewHourlyDetails.getCount());
        assertNotNull(details.adapterListViewHourlyDetails.getWidgetDrawableFromMemCache("0"));

        // Back from the details restores isMainUi, removes the fragment and swaps the visibility
        // of the two containers.
        activity.onBackPressed();
        idle(500);
        assertTrue(activity.isMainUi);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragmentDayDetails"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutMainContainerSecondCore).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutContainerForDayDetails).getVisibility());
    }

    @Test
    public void theHourAndDayAdaptersDrawRowsAndBearAPlaceWithoutDays() throws Exception {
        // A plain Activity is enough as the adapters' context; MainFragmentActivity is not needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The id returned by savePlace is read back as the stored place, which includes its
        // forecast.
        GeoCellWeather berlin = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, savePlace(context, "Berlin", 52.517, 13.4));
        // Builds the first hour-slice row for day 2 of Berlin; its image must hold a real bitmap.
        View row = new AdapterListViewHourSlicesForDayDetailsZip(activity, R.layout.list_view_row_zip, berlin, 2).getView(0, null, parent);
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageViewForZip)).getDrawable()).getBitmap());

        // A GeoCellWeather with no days, plus a null place for the ten-day adapter. Each adapter
        // must still build the row and header for position 0 without throwing.
        GeoCellWeather noDays = new GeoCellWeather();
        for (StickyListHeadersAdapter adapter : new StickyListHeadersAdapter[]{
                new AdapterListViewHourlyDetails(activity, R.layout.list_view_row_zip, noDays, 1),
                new AdapterListViewNext10Days(activity, R.layout.list_view_row_zip, null),
                new AdapterListViewNext24Zip(activity, R.layout.list_view_row_zip, noDays)}) {
            assertNotNull(adapter.getView(0, null, parent));
            assertNotNull(adapter.getHeaderView(0, null, parent));
        }
    }

    @Test
    public void withActivityProviderEightADayOpensTheDetailsDialogUntilOk() throws Exception {
        savePlace(context, "Berlin", 52.517, 13.4);
        // The activity's weather provider id is set to 8 before the activity is built, so the
        // activity starts with it.
        com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdActivity(context, 8);
        MainFragmentActivity activity = startWithTilesDrawn();

        activity.findViewById(R.id.imageViewDay1Condition).performClick();
        // The interstitial that may follow the day details is a dialog too.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(shown -> shown.findViewById(R.id.imageViewForWidgetZip) != null).findFirst().get();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isMainUi);
        // The dialog shows the day's widget image, and no details fragment is added alongside it.
        assertNotNull(((ImageView) dialog.findViewById(R.id.imageViewForWidgetZip)).getDrawable());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragmentDayDetails"));

        // The Yes button dismisses the dialog and brings back the main UI.
        dialog.findViewById(R.id.styleTextImageButtonYes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isMainUi);
    }

    @Test
    public void aChangedUnitRedrawsTheOpenDetails() throws Exception {
        savePlace(context, "Berlin", 52.517, 13.4);
        // The controller is kept so that the same activity instance can be paused and resumed.
        org.robolectric.android.controller.ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity activity = controller.get();
        // Opens the details for day 3 directly, without clicking a tile.
        activity.showOrHideDayDetailsUi(true, 3);
        idle(500);
        Object before = activity.getSupportFragmentManager().findFragmentByTag("fragmentDayDetails");

        // Setting the static flag is what resume checks for. The activity then clears the flag and
        // replaces the details fragment, so a different instance is found afterwards.
        MainFragmentActivity.isUseMetricChanged = true;
        controller.pause().resume();
        idle(500);
        assertEquals(false, MainFragmentActivity.isUseMetricChanged);
        assertNotSame(before, activity.getSupportFragmentManager().findFragmentByTag("fragmentDayDetails"));
    }

    @Test
    public void theCityListSelectsAndDeletesPlaces() throws Exception {
        // Paris is saved last, so it is the selected place when the activity starts.
        int berlin = savePlace(context, "Berlin", 52.517, 13.4);
        int paris = savePlace(context, "Paris", 48.867, 2.333);
        MainFragmentActivity activity = startWithTilesDrawn();
        ListView list = activity.findViewById(R.id.listViewCityList);
        // The city list has one row for each saved place.
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 is Berlin, the first place saved, and clicking it makes Berlin both the selected
        // place and the days fragment's place.
        list.performItemClick(null, 0, 0);
        assertEquals(berlin, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        assertEquals("Berlin", days(activity).geoCellWeather.getLocationName());

        // A fresh row is built with the list as parent. Its delete button removes Berlin, moves
        // the selection to Paris, the only place left, and refreshes the list and the days
        // fragment.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewDeleteCurrentCity).performClick();
        assertNull(new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, berlin));
        assertEquals(paris, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Paris", days(activity).geoCellWeather.getLocationName());
    }

    @Test
    public void withNoPlaceTheTilesHideAndARefusedLocationOpensTheSearchWhosePlaceIsShown() throws Exception {
        // With nothing saved, the tiles container is GONE and the activity asks for coarse
        // location.
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutFragmentContainer).getVisibility());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        // Denying the permission starts ActivitySearch for a result under
        // PLACE_AUTOCOMPLETE_REQUEST_CODE.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivitySearch.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(MainFragmentActivity.PLACE_AUTOCOMPLETE_REQUEST_CODE, search.requestCode);

        // Saving Paris here does the search screen's part. Delivering RESULT_OK for the search
        // request then makes the activity load the selection and draw the tiles.
        savePlace(context, "Paris", 48.867, 2.333);
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("result", ""));
        ImageView day4 = activity.findViewById(R.id.imageViewDay4Condition);
        awaitMain(() -> day4.getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutFragmentContainer).getVisibility());
    }

    /** Allows the location at the activity's prompt, as the user does. */
    static void allowLocation(Activity activity) {
        // Permissions are granted on the shadow application before the callback runs, so any
        // permission check inside the callback also sees them as granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void aLocationWithNoPlaceSavedBecomesTheSelectedPlaceOnce() throws Exception {
        // The location is fed to the shadow LocationManager before the activity is built.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.867);
        location.setLongitude(2.333);
        ShadowLocationManager device = shadowOf(context.getSystemService(LocationManager.class));
        device.simulateLocation(location);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        allowLocation(activity);
        // The wait treats a selected id of 0 as meaning that no place has been chosen yet.
        awaitMain(() -> HelperWeatherClockLibrary.getSelectedWeatherId(context) != 0);

        GeoCellWeather mine = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        // The device's place is stored under the geocell id "mylocation" with my-location turned
        // on, and its name comes from the coordinates.
        assertEquals("mylocation", mine.getGeoCellId());
        assertTrue(mine.isUseMyLocationEnabled());
        assertEquals("Paris", mine.getLocationName());
        ImageView day4 = activity.findViewById(R.id.imageViewDay4Condition);
        awaitMain(() -> day4.getDrawable() != null);

        // Moving the device north must update the existing my-location place, not add a second
        // one, so exactly one place remains stored.
        location.setLatitude(52.517);
        device.simulateLocation(location);
        idle(100);
        assertEquals(1, new HelperWeatherLibrary().readAllGeoCellWeathers(context).size());
    }
}
