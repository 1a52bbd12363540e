package com.mopub.common;

/**
 * Stand-in for MoPub's SDK start listener (MoPub is an ad service with no server here).
 */
public interface SdkInitializationListener {

    void onInitializationFinished();
}
