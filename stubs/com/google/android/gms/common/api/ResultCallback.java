/*
 * Stand-in for play-services-base (the sign-in service is not served): receives a pending result.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
