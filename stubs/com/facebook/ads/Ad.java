package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad, which is an ad service with no server here: what
 * the listeners are told about.
 */
public interface Ad {
}
