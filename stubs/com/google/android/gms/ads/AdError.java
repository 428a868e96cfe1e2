// Stand-in for the mobile ads SDK's AdError (the SDK is not served): an error code and message
// that the ad stand-ins in com.ixvadex.ads hand to their callbacks.
package com.google.android.gms.ads;

/** An ad error: a code, a message and the domain that raised it. */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public String getDomain() { return domain; }

    @Override
    public String toString() { return domain + " " + code + ": " + message; }
}
