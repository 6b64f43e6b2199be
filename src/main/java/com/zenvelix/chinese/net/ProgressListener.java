package com.zenvelix.chinese.net;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Upload progress of one request body, reported by ProgressRequestBody while the body is written.
 */
public interface ProgressListener<T> {
    void onProgress(long total, long progress);

    void onComplete(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
