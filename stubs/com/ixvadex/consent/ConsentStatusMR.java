// Stand-in for the maker's consent wrapper (com.ixvadex.consent; the consent SDK and its server
// are not served): the user's ad consent.
package com.ixvadex.consent;

/** The user's ad consent. */
public enum ConsentStatusMR {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
