// Stand-in for the maker's remote config wrapper (Firebase Remote Config and its server are not
// served). Its values are the defaults the app sets from an XML resource (a <defaultsMap> of
// <entry><key/><value/></entry>, as Firebase reads it); with no server, a fetch brings nothing new,
// so fetchAndActivate completes with false. The tasks are the served gms Tasks.
package com.ixvadex.remoteconfig.firebase;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/** Remote configuration values by key. */
public class FirebaseRemoteConfigMR {
    private static FirebaseRemoteConfigMR instance;

    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfigMR getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfigMR();
        }
        return instance;
    }

    /** The settings shape fetches from the server, and there is none. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettingsMR settings) {
        return done(null);
    }

    /** Reads the defaults from the app's XML resource. */
    public Task<Void> setDefaultsAsync(int xmlResourceId) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            Map<String, String> read = new HashMap<>();
            XmlResourceParser parser = application().getResources().getXml(xmlResourceId);
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) {
                        key = parser.getText().trim();
                    } else if (tag.equals("value") && key != null) {
                        read.put(key, parser.getText().trim());
                    }
                }
            }
            parser.close();
            synchronized (this) {
                defaults.clear();
                defaults.putAll(read);
            }
            source.setResult(null);
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** There is no server to fetch from: nothing new is activated. */
    public Task<Boolean> fetchAndActivate() {
        return done(Boolean.FALSE);
    }

    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }

    /** True for "true", "1", "yes" or "on", as Firebase reads booleans. */
    public boolean getBoolean(String key) {
        String value = getString(key).toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }

    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    private static Application application() throws Exception {
        return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
