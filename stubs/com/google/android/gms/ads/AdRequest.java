// Stand-in for the AdMob SDK (not served here): an ad request, which carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code that the stand-in's loads report, as there is no ad network here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
