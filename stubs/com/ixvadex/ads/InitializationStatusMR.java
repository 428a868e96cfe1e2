// Stand-in for the maker's ad wrapper (the mobile ads SDK is not served): the result of
// initialising ads.
package com.ixvadex.ads;

/** The state of the ads SDK after initialisation. */
public class InitializationStatusMR {
}
