/*
 * Reports a load that yields an array of paths, or a failure message.
 */
package com.zenvelix.chinese.model;

public interface IWriteBoradData {
    void onLoadSucess(String[] paths);
    void onloadFailed(String msg);
}
