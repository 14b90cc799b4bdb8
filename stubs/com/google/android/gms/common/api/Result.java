/*
 * Stand-in for play-services-base (the sign-in service is not served): a call's result.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
