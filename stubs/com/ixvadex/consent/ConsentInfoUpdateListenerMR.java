// Stand-in for the maker's consent wrapper (the consent SDK is not served).
package com.ixvadex.consent;

/** Receives the result of a consent information update. */
public interface ConsentInfoUpdateListenerMR {
    void onConsentInfoUpdated(ConsentStatusMR consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
