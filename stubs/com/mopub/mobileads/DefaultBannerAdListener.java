package com.mopub.mobileads;

/**
 * Stand-in for MoPub's banner listener (MoPub is an ad service with no server here): callers
 * override what they need.
 */
public class DefaultBannerAdListener {

    public void onBannerLoaded(MoPubView banner) {
    }

    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
    }
}
