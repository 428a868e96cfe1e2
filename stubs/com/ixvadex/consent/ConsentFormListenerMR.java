// Stand-in for the maker's consent wrapper (the consent SDK is not served).
package com.ixvadex.consent;

/** Receives the events of the consent form. */
public abstract class ConsentFormListenerMR {
    public void onConsentFormLoaded() { }

    public void onConsentFormOpened() { }

    public void onConsentFormClosed(ConsentStatusMR consentStatus, Boolean userPrefersAdFree) { }

    public void onConsentFormError(String errorDescription) { }
}
