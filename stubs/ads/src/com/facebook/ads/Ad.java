// Stand-in for the ad SDK's Ad type (com.facebook.ads): the ad service is not rebuilt.
package com.facebook.ads;

public interface Ad {
}
