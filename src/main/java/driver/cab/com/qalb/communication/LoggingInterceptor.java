/*
 * OkHttp interceptor that notes the time before chain.proceed and writes debug log lines before
 * and after it. It never reads the request or response body, so the body stream reaches the caller
 * unread.
 */
package driver.cab.com.qalb.communication;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each HTTP request and its response (method, URL, status code and time taken), then hands
 * the response on unchanged.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "OkHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());

        // If proceed throws an IOException, no response line is logged and the exception
        // propagates to the caller.
        Response response = chain.proceed(request);

        // The nanoTime difference divided by one million gives milliseconds; for example,
        // 250000000 ns becomes 250 ms, with any remainder dropped.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        // response.request() is the request that actually produced this response, which can differ
        // from the one logged above.
        Log.d(TAG, "<-- " + response.code() + " " + response.message() + " "
                + response.request().url() + " (" + tookMs + "ms)");
        return response;
    }
}
