package com.mopub.common;

import java.util.List;

/**
 * Stand-in for MoPub's SDK configuration (MoPub is an ad service with no server here); the
 * stand-in SDK needs none of it.
 */
public class SdkConfiguration {

    public static class Builder {

        public Builder(String adUnitId) {
        }

        public Builder withNetworksToInit(List<String> networksToInit) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
