package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad error: the stand-in ads only ever report that no ad
 * came.
 */
public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
