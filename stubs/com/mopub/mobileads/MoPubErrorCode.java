package com.mopub.mobileads;

/**
 * Stand-in for MoPub's ad error codes: the stand-in ads only ever report that no ad came.
 */
public enum MoPubErrorCode {
    NO_FILL
}
