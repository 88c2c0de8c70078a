// Stand-in for the ad service's request: no ad network can be had here (see README).
package com.google.android.gms.ads;

/**
 * A request for one ad. The stand-in has nothing to ask for, so it carries no targeting.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
