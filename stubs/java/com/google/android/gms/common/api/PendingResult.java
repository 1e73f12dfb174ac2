// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services base): a
// result worked out once, either awaited by the caller or delivered to a ResultCallback on the
// main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    private R result;

    /** Works out the result; called once, by the first await or delivery. */
    protected abstract R calculate();

    public final synchronized R await() {
        if (result == null) {
            result = calculate();
        }
        return result;
    }

    /**
     * The timeout is ignored here; the library stops waiting after it and returns a timed-out
     * status.
     */
    public final R await(long time, TimeUnit unit) {
        return await();
    }

    public final void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(await());
            }
        });
    }
}
