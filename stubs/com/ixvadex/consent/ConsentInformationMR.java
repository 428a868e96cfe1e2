// Stand-in for the maker's consent wrapper (the consent SDK and its server are not served). The
// consent status is kept on the device; whether the user is in the EEA, which the server tells
// from the request, is taken from the device's country (no country counts as unknown).
package com.ixvadex.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The stored ad consent and where the user is. */
public class ConsentInformationMR {
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO",
            "SK", "SI", "ES", "SE", "GB", "CH");
    private static final String KEY_STATUS = "consentStatus";

    private final SharedPreferences preferences;

    private ConsentInformationMR(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("com.ixvadex.consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformationMR getInstance(Context context) {
        return new ConsentInformationMR(context);
    }

    /** Reports the stored status on the main thread; a request without publisher ids fails. */
    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListenerMR listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds == null || publisherIds.length == 0) {
                    listener.onFailedToUpdateConsentInfo("No publisher ids.");
                } else {
                    listener.onConsentInfoUpdated(getConsentStatus());
                }
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() || EEA_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }

    public ConsentStatusMR getConsentStatus() {
        return ConsentStatusMR.valueOf(preferences.getString(KEY_STATUS, ConsentStatusMR.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatusMR consentStatus) {
        preferences.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }
}
