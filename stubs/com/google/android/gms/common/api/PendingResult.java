/*
 * Stand-in for play-services-base (the sign-in service is not served): the local service answers
 * at once, so the result is handed to the callback as soon as one is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
