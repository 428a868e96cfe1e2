// Stand-in for Google Play services' fused location provider (a program on the device, not rebuilt,
// that the host, Robolectric, does not have): a Robolectric shadow of
// LocationServices.getFusedLocationProviderClient whose client answers from the device's own
// LocationManager. It is compiled with the tests and registered in robolectric.properties.
package standin.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The client has only the members the app calls. It listens to the passive provider, which hears
 * every fix the device's providers report: getLastLocation answers the last of them (null with
 * none), requestLocationUpdates with a callback passes on each new one until removeLocationUpdates.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return getFusedLocationProviderClient((Context) activity);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getLastLocation") && args == null) {
                        return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));
                    }
                    if (method.getName().equals("requestLocationUpdates") && args.length == 3 && args[1] instanceof LocationCallback) {
                        LocationRequest request = (LocationRequest) args[0];
                        // A callback asked for again keeps its one listener, as the app asks on every resume.
                        LocationListener listener = listeners.computeIfAbsent((LocationCallback) args[1], callback ->
                                location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
                        // Only the passive provider is asked, with the request's minimum interval
                        // and distance, so this never makes the device get a fix; the real client
                        // does, at the request's priority.
                        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.getMinUpdateIntervalMillis(),
                                request.getMinUpdateDistanceMeters(), listener, (Looper) args[2]);
                        return Tasks.forResult(null);
                    }
                    if (method.getName().equals("removeLocationUpdates") && args[0] instanceof LocationCallback) {
                        LocationListener listener = listeners.remove(args[0]);
                        if (listener != null) {
                            locationManager.removeUpdates(listener);
                        }
                        return Tasks.forResult(null);
                    }
                    // Any other member throws here, while the real client implements them all.
                    throw new UnsupportedOperationException(method.toString());
                });
    }
}
