/*
 * Builds one shared Retrofit ServerApi on top of a configured OkHttpClient and hands it out
 * through a lazily created singleton. Each call first passes a connectivity check that throws
 * NetworkException when offline. It then goes through RequestInterceptor, which adds fixed and
 * auth headers and a device_info field to JSON POST bodies, then LoadingView and, when the dev_log
 * preference is on, a body logger. Device info, the User-Agent and the logging choice are all
 * fixed when the singleton is first built.
 */
package com.zenvelix.chinese.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.ServerUrls;
import com.zenvelix.chinese.util.DeviceUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * api client
 * Singlaton
 */
public class ApiClient {
    private static volatile ApiClient instance;
    private ServerApi serverApi;
    private static volatile OkHttpClient httpClient;

    private ApiClient() {
        // Parsing the device JSON into a generic Object lets Gson write it back as a nested object
        // rather than a quoted string when RequestInterceptor merges it into each JSON body; it is
        // read only once, when the singleton is built.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Object deviceInfo = gson.fromJson(DeviceUtil.buildDeviceInfoJson(PandaApplication.getInstance()), Object.class);

        RequestInterceptor requestInterceptor = new RequestInterceptor.Builder()
                .addJsonField("device_info", deviceInfo)
                .addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", buildUserAgent())
                .build();

        // OkHttp runs application interceptors in the order they are added, so the offline check
        // rejects a call before any header or body is rewritten.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        if (!isNetworkAvailable()) {
                            throw new NetworkException("No network, please check the network and try again");
                        }
                        return chain.proceed(chain.request());
                    }
                })
                .addInterceptor(requestInterceptor)
                .addInterceptor(new LoadingView())
                .retryOnConnectionFailure(true)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS);

        // The preference is read only here, so changing dev_log later does not affect this client;
        // being added last, the logger sees the request as RequestInterceptor rewrote it.
        if (PandaApplication.getPrefs().getBoolean("dev_log", false)) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }

        httpClient = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrls.ApiEndpoints.apiUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        serverApi = retrofit.create(ServerApi.class);
    }

    public static ApiClient getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check stops two threads that both passed the first check
        // from building two clients.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ServerApi getServerApi() {
        return serverApi;
    }

    public boolean isNetworkAvailable() {
        // A network that is still connecting counts as available; with no active network this
        // returns false, which makes the first interceptor throw.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) PandaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private static String buildUserAgent() {
        // Produces text such as "model:M1 android_rv:13 vname:1.2 vcode:12", with "unknow" and -1
        // passed to DeviceUtil as the second arguments.
        StringBuffer ua = new StringBuffer();
        ua.append("model:").append(Build.MODEL).append(" ")
                .append("android_rv:").append(Build.VERSION.RELEASE).append(" ")
                .append("vname:").append(DeviceUtil.getAppVersionName(PandaApplication.getInstance(), "unknow")).append(" ")
                .append("vcode:").append(DeviceUtil.getAppVersionCode(PandaApplication.getInstance(), -1));
        return ua.toString();
    }
}
