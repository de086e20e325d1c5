// Stand-in for the ad SDK's AdError: the only error the stand-in gives is "no fill".
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
