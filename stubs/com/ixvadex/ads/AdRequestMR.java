// Stand-in for the maker's ad wrapper (the mobile ads SDK is not served): an ad request, which
// records whether personalised ads are allowed.
package com.ixvadex.ads;

/** An ad request. */
public class AdRequestMR {
    private final boolean personalizedAdsAllowed;

    private AdRequestMR(boolean personalizedAdsAllowed) {
        this.personalizedAdsAllowed = personalizedAdsAllowed;
    }

    public boolean isPersonalizedAdsAllowed() { return personalizedAdsAllowed; }

    /** Builds an AdRequestMR. */
    public static class BuilderMR {
        private boolean personalizedAdsAllowed = true;

        public BuilderMR setPersonalizedAdsAllowedFalse() {
            personalizedAdsAllowed = false;
            return this;
        }

        public AdRequestMR build() { return new AdRequestMR(personalizedAdsAllowed); }
    }
}
