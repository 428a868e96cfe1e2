/*
 * Tests for the widget setup flow. Every widget provider's metadata names
 * WidgetLocationConfigureActivity as its configure screen. The screen opened with a widget id
 * lists the saved places. Picking one and pressing Next starts
 * WidgetAdvancedConfigureFragmentActivity for a result, and its Done button passes the widget id
 * back so the first screen can finish with RESULT_OK. The widget then shows the picked place,
 * which is checked by drawing the same bitmap directly with WidgetHelper.
 */
package com.ixvadex.weather.clock.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.RemoteViewsRefreshTest;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.xmlpull.v1.XmlPullParser;

/** Widget setup: the host opens the place screen, step 2 follows, the widget shows the place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetConfigureTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    private final HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

    /** Saves a place as the search screen does. */
    private GeoCellWeather save(String name, double latitude, double longitude) {
        // Unlike the search screen, this helper also makes each saved place the selected one.
        GeoCellWeather place = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(new GeoCoderPoint(name, name, latitude, longitude));
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(context);
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(place, id);
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, id, place.getGeoCellId());
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, place);
        HelperWeatherClockLibrary.setSelectedWeatherId(context, id);
        return place;
    }

    /** What the host does once a widget is dropped on the home screen. */
    private WidgetLocationConfigureActivity openSetup(int appWidgetId) {
        // The configure intent carries the widget id, as the host sends it.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return Robolectric.buildActivity(WidgetLocationConfigureActivity.class, intent).setup().get();
    }

    @Test
    public void addingAWidgetOpensThePlaceScreen() throws Exception {
        for (Class<?> provider : WidgetAbstract.APP_WIDGET_PROVIDERS) {
            ActivityInfo receiver = context.getPackageManager().getReceiverInfo(new ComponentName(context, provider), PackageManager.GET_META_DATA);
            XmlResourceParser info = context.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            // Skips ahead to the root start tag of the provider XML, where the configure attribute
            // is read.
            while (info.next() != XmlPullParser.START_TAG) {
            }
            assertEquals(WidgetLocationConfigureActivity.class.getName(), info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
        }
        // The configure action resolves to this package's setup activity.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(context.getPackageName());
        assertEquals(WidgetLocationConfigureActivity.class.getName(),
                context.getPackageManager().queryIntentActivities(configure, 0).get(0).activityInfo.name);

        int appWidgetId = shadowOf(appWidgetManager).createWidget(WidgetClockWeather4x1.class, R.layout.widget_remote_views);
        // With a widget id the screen stays open; built without one, it finishes at once.
        assertFalse(openSetup(appWidgetId).isFinishing());
        assertTrue(Robolectric.buildActivity(WidgetLocationConfigureActivity.class).setup().get().isFinishing());
    }

    @Test
    public void pickingAPlaceAndNextLeadThroughStepTwoBackToTheHostAndTheWidgetShowsThatPlace() {
        GeoCellWeather oslo = save("Oslo", 59.91, 10.75);
        GeoCellWeather rome = save("Rome", 41.9, 12.48);
        int appWidgetId = shadowOf(appWidgetManager).createWidget(WidgetClockWeather4x2.class, R.layout.widget_remote_views);
        WidgetLocationConfigureActivity setup = openSetup(appWidgetId);

        ListView places = setup.findViewById(R.id.listViewCityList);
        assertEquals(2, places.getAdapter().getCount());
        // Row 0 is Oslo, the first place saved, not Rome, which is selected.
        places.performItemClick(null, 0, 0);
        setup.findViewById(R.id.buttonWidgetToNextConfigureActivity).performClick();
        ShadowActivity.IntentForResult stepTwo = shadowOf(setup).getNextStartedActivityForResult();
        // Step two is started for a result under request code 156.
        assertEquals(156, stepTwo.requestCode);

        WidgetAdvancedConfigureFragmentActivity advanced = Robolectric.buildActivity(WidgetAdvancedConfigureFragmentActivity.class, stepTwo.intent).setup().get();
        assertNotNull(((ImageView) advanced.findViewById(R.id.imageViewWidgetPreview)).getDrawable());
        advanced.findViewById(R.id.buttonWidgetAdvancedConfigureDone).performClick();
        assertTrue(advanced.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(advanced).getResultCode());
        // Step two returns the widget id under "widgetId", and the first screen passes it back to
        // the host as EXTRA_APPWIDGET_ID.
        assertEquals(appWidgetId, shadowOf(advanced).getResultIntent().getIntExtra("widgetId", 0));

        // Hands step two's result back to the first screen.
        shadowOf(setup).receiveResult(stepTwo.intent, shadowOf(advanced).getResultCode(), shadowOf(advanced).getResultIntent());
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(appWidgetId, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals("Oslo", helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId).getLocationName());

        ImageView widget = (ImageView) shadowOf(appWidgetManager).getViewFor(appWidgetId);
        // The expected image is drawn directly from the 4x2 zip for Oslo. Because it includes the
        // clock, the widget is redrawn once if the two drawings differ.
        Bitmap withOslo = WidgetHelper.getRemoteViewsBitmap(context, "widget_remote_clock_4x2.zip", oslo, true, 1, 1);
        if (!withOslo.sameAs(RemoteViewsRefreshTest.bitmapOf(widget))) {
            // the minute turned between the two drawings
            WidgetAbstract.refreshAppWidget(context, appWidgetId);
        }
        assertTrue(withOslo.sameAs(RemoteViewsRefreshTest.bitmapOf(widget)));
        // A drawing for Rome must differ, so the match depends on the place and not only on the
        // clock.
        assertFalse(WidgetHelper.getRemoteViewsBitmap(context, "widget_remote_clock_4x2.zip", rome, true, 1, 1).sameAs(RemoteViewsRefreshTest.bitmapOf(widget)));
        // Finishing setup also starts the minute alarm chain.
        assertNotNull(shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void withNoPlaceSavedNextDoesNothing() {
        // With no saved place, Next starts nothing and the screen stays open.
        int appWidgetId = shadowOf(appWidgetManager).createWidget(WidgetClockWeather4x1.class, R.layout.widget_remote_views);
        WidgetLocationConfigureActivity setup = openSetup(appWidgetId);
        setup.findViewById(R.id.buttonWidgetToNextConfigureActivity).performClick();
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertFalse(setup.isFinishing());
    }
}
