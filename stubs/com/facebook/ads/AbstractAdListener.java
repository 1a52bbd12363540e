package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's banner listener: callers override what they need.
 */
public abstract class AbstractAdListener {

    public void onError(Ad ad, AdError adError) {
    }
}
