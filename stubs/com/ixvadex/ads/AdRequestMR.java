// Stand-in for the maker's ad wrapper (the mobile ads SDK is not served): an ad request. Whether
// personalised ads are allowed only matters to the ad server, which is not rebuilt; the
// placeholder ads are the same either way.
package com.ixvadex.ads;

/** An ad request. */
public class AdRequestMR {

    /** Builds an AdRequestMR. */
    public static class BuilderMR {
        public BuilderMR setPersonalizedAdsAllowedFalse() {
            return this;
        }

        public AdRequestMR build() { return new AdRequestMR(); }
    }
}
