/*
 * Unchecked exception thrown by ApiClient's first interceptor when no network is available.
 */
package com.zenvelix.chinese.net;

public class NetworkException extends RuntimeException {
    public NetworkException() {
    }

    public NetworkException(String message) {
        super(message);
    }
}
