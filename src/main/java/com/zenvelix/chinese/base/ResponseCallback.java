/*
 * Two-outcome callback, onSuccess or onError, neither carrying any data.
 */
package com.zenvelix.chinese.base;

public interface ResponseCallback {
    void onSuccess();

    void onError();
}
