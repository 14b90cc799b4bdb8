/*
 * Stand-in for play-services-base (the sign-in service is not served): names an API a client is
 * built with.
 */
package com.google.android.gms.common.api;

public final class Api {
    public Api(String name) {
    }
}
