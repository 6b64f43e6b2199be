package com.zenvelix.chinese.net;

import android.os.SystemClock;

import com.socks.library.KLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each API call with its status and how long it took to load, through KLog (silent unless
 * the dev_log preference is on).
 */
public class LoadingView implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = SystemClock.elapsedRealtime();
        try {
            Response response = chain.proceed(request);
            KLog.d(request.method() + " " + request.url() + " -> " + response.code() + " in "
                    + (SystemClock.elapsedRealtime() - start) + " ms");
            return response;
        } catch (IOException e) {
            KLog.e(request.method() + " " + request.url() + " failed after "
                    + (SystemClock.elapsedRealtime() - start) + " ms: " + e);
            throw e;
        }
    }
}
