/*
 * Rewrites every outgoing request with shared extra data: fixed headers from the Builder, per-call
 * identity and Bearer token headers, extra query parameters and extra body fields. JSON POST
 * bodies are parsed, merged with the JSON fields and re-serialized. Other non-multipart POSTs get
 * the form fields appended as URL-encoded text, and the remaining requests carry the form fields
 * as query parameters. The Builder fills the maps of a single instance that all calls then share,
 * while the uuid and token are read fresh on every call.
 */
package com.zenvelix.chinese.net;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.util.Base64Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, Object> jsonParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    List<String> rawHeaders = new ArrayList<>();

    private RequestInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String uuid = PandaApplication.getUuid().trim();
        // Copying the fixed headers keeps per-call values out of the shared map; the uuid and
        // token are read from PandaApplication each time, so a token stored after a refresh is
        // used by the next request.
        Map<String, String> callHeaders = new HashMap<>(headers);
        callHeaders.put("X-PR-Id", uuid);
        callHeaders.put("X-PR-Basic", Base64Utils.encode(uuid).trim());
        callHeaders.put("Authorization", "Bearer " + PandaApplication.getServerToken());
        Request request = chain.request();
        Request.Builder newRequestBuilder = request.newBuilder();

        // Starting from the request's own headers and using add rather than set keeps any existing
        // header of the same name alongside the new one.
        Headers.Builder headerBuilder = request.headers().newBuilder();
        if (callHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : callHeaders.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        if (rawHeaders.size() > 0) {
            for (String h : rawHeaders) {
                headerBuilder.add(h);
            }
        }

        newRequestBuilder.headers(headerBuilder.build());
        if (queryParams.size() > 0) {
            applyQueryParams(request, newRequestBuilder, queryParams);
        }
        // Multipart bodies, and POSTs whose body has no content type, go to the else branch and
        // are not rewritten as bodies.
        if (request.method().equals("POST") && request.body().contentType() != null && !request.body().contentType().type().equals("multipart")) {
            if (request.body().contentType().subtype().equals("json")) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String bodyString = bodyToString(request.body());
                com.socks.library.KLog.e(bodyString);
                // Gson returns null for an empty body, so an empty JSON POST ends up holding only
                // the merged fields; a merged key replaces a body key of the same name.
                HashMap<String, Object> bodyMap = gson.fromJson(bodyString, HashMap.class);
                if (bodyMap == null) bodyMap = new HashMap<>();
                if (jsonParams.size() > 0) {
                    for (Map.Entry<String, Object> entry : jsonParams.entrySet()) {
                        bodyMap.put(entry.getKey(), entry.getValue());
                    }
                }
                String json = gson.toJson(bodyMap);
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
                newRequestBuilder.post(body);
            } else {
                // Any other POST is resent as form-urlencoded: an old body "a=1" with form field
                // b=2 becomes "a=1&b=2".
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                if (formParams.size() > 0) {
                    for (Map.Entry<String, String> entry : formParams.entrySet()) {
                        bodyBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                FormBody formBody = bodyBuilder.build();
                String old = bodyToString(request.body());
                String body = old + (old.length() > 0 ? "&" : "") + bodyToString(formBody);
                RequestBody rb = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), body);
                newRequestBuilder.post(rb);
            }
        } else {
            // All requests other than non-multipart POSTs with a content type carry the form
            // fields in the URL instead.
            applyQueryParams(request, newRequestBuilder, formParams);
        }


        return chain.proceed(newRequestBuilder.build());
    }

    /**
     * Adds each entry as an encoded query parameter after the request URL's existing query, then
     * sets the resulting URL on the builder.
     */
    private void applyQueryParams(Request request, Request.Builder newRequestBuilder, Map<String, String> queryParams) {
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
        if (queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        HttpUrl newHttpUrl = httpUrlBuilder.build();
        newRequestBuilder.url(newHttpUrl);
    }

    /**
     * Serializes a body in memory and reads it as UTF-8; a null body gives an empty string, and an
     * IOException gives the fixed text "did not work".
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final okio.Buffer buffer = new okio.Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Each call writes into the one instance that build returns, so a repeated key keeps its last
     * value, and calls made after build still change the built interceptor.
     */
    public static class Builder {
        RequestInterceptor interceptor = new RequestInterceptor();

        public Builder addHeader(String key, String value) {
            interceptor.headers.put(key, value);
            return this;
        }

        public RequestInterceptor build() {
            return interceptor;
        }

        public Builder addJsonField(String key, Object value) {
            interceptor.jsonParams.put(key, value);
            return this;
        }
    }
}
