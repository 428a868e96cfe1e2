package com.ixvadex.geocoderlibrary;

import static com.ixvadex.weatherlibrary.weatherapi.WeatherServiceTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherServiceTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.weatherservice.WeatherServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class GeoCoderIxvaDexTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private WeatherServiceStandIn service;

    @Before
    public void setUp() throws Exception {
        service = WeatherServiceTestSupport.startService(context);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private ArrayList<GeoCoderPoint> search(String query) throws InterruptedException {
        AtomicReference<ArrayList<GeoCoderPoint>> found = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        new GeoCoderIxvaDex(context, query).setOnResultReceivedListener(points -> {
            found.set(points);
            done.set(true);
        });
        awaitMain(done::get);
        return found.get();
    }

    @Test
    public void searchFindsCitiesByNameAndCountry() throws Exception {
        ArrayList<GeoCoderPoint> london = search("lon");
        assertEquals("London", london.get(0).getLocationName());
        assertEquals("London, City of London, Greater London, United Kingdom", london.get(0).getAddress());
        assertEquals(51.517, london.get(0).getLatitude(), 1e-6);
        assertEquals(4, london.size());

        ArrayList<GeoCoderPoint> paris = search("Paris, texas");
        assertEquals(1, paris.size());
        assertEquals(-95.556, paris.get(0).getLongitude(), 1e-6);

        ArrayList<GeoCoderPoint> none = search("Xyzzy");
        assertTrue(none == null || none.isEmpty());
    }

    @Test
    public void locationIsNamedByTheNearestPlace() throws Exception {
        Location location = new Location("fused");
        location.setLatitude(41.05);
        location.setLongitude(29.0);
        AtomicReference<String> name = new AtomicReference<>();
        new GeoCoderIxvaDex(context, "").setOnResultReceivedListenerLocationName(name::set, location);
        awaitMain(() -> name.get() != null);
        assertEquals("Istanbul", name.get());
    }
}
