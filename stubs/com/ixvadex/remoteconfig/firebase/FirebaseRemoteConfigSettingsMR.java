// Stand-in for the maker's remote config wrapper (over Firebase Remote Config, which is not
// served): the fetch settings.
package com.ixvadex.remoteconfig.firebase;

/** Fetch timeout and minimum fetch interval, in seconds. */
public class FirebaseRemoteConfigSettingsMR {
    private final long fetchTimeoutInSeconds;
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettingsMR(BuilderMR builder) {
        fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getFetchTimeoutInSeconds() { return fetchTimeoutInSeconds; }

    public long getMinimumFetchIntervalInSeconds() { return minimumFetchIntervalInSeconds; }

    /** Builds the settings; the defaults are 60 s and 12 h. */
    public static class BuilderMR {
        private long fetchTimeoutInSeconds = 60;
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        public BuilderMR setFetchTimeoutInSeconds(long seconds) {
            fetchTimeoutInSeconds = seconds;
            return this;
        }

        public BuilderMR setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettingsMR build() { return new FirebaseRemoteConfigSettingsMR(this); }
    }
}
