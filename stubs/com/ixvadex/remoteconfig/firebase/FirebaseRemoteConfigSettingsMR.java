// Stand-in for the maker's remote config wrapper (over Firebase Remote Config, which is not
// served): the fetch settings. They shape fetches from the server, which is not rebuilt, so they
// change nothing here.
package com.ixvadex.remoteconfig.firebase;

/** Fetch timeout and minimum fetch interval, in seconds. */
public class FirebaseRemoteConfigSettingsMR {

    /** Builds the settings. */
    public static class BuilderMR {
        public BuilderMR setFetchTimeoutInSeconds(long seconds) {
            return this;
        }

        public BuilderMR setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettingsMR build() { return new FirebaseRemoteConfigSettingsMR(); }
    }
}
