package com.ixvadex.qstile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WeatherServiceTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileService1Test {

    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final WeatherServiceTestSupport service = new WeatherServiceTestSupport();

    @Test
    public void theTileShowsTheSelectedPlaceAndATapOpensTheWeatherScreen() throws Exception {
        // Only onCreate is run; the tile's binding is not.
        TileService1 tileService = Robolectric.buildService(TileService1.class).create().get();
        tileService.onStartListening();
        // With no saved place, the label is the qstile_label_no_place string.
        assertEquals(context.getString(com.ixvadex.alarm.clock.neon.R.string.qstile_label_no_place), tileService.getQsTile().getLabel());

        // The id savePlace returns is the widget id the weather data is stored under.
        int berlinId = com.ixvadex.weather.clock.library.MainFragmentActivityTest.savePlace(context, "Berlin", 52.517, 13.4);
        service.standIn().stop();
        GeoCellWeather berlin = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, berlinId);
        tileService.onStartListening();
        Tile tile = tileService.getQsTile();
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        // The label has the form "<place> <temperature>°C", with the temperature read from that
        // stored data.
        assertEquals("Berlin " + berlin.getCurrent().getTempC() + "°C", tile.getLabel().toString());
        Bitmap icon = ((BitmapDrawable) tile.getIcon().loadDrawable(context)).getBitmap();
        // A non-zero centre pixel shows that the icon bitmap has something drawn in it.
        assertNotEquals(0, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

        // The tile's host connection, which the system hands over when it binds the tile.
        Field host = TileService.class.getDeclaredField("mService");
        host.setAccessible(true);
        Class<?> hostType = host.getType();
        // The dynamic proxy returns null for every method. That works for void methods and object
        // results, but a method returning a primitive would throw NullPointerException on
        // unboxing.
        host.set(tileService, Proxy.newProxyInstance(hostType.getClassLoader(), new Class<?>[]{hostType}, (proxy, method, args) -> null));
        tileService.onClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), started.getComponent().getClassName());
        // A service context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
