package com.zenvelix.chinese.view.page;

/**
 * Receives the provider token once Google (type 1) or Facebook (type 2) sign-in succeeds.
 */
public interface PageContract {
    void login(String token, int type);
}
