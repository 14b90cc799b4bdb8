/*
 * Stand-in for the MoPub SDK (not served): why an ad failed to load.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
