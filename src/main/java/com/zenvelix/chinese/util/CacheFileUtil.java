/*
 * Builds the path inside the application's cache directory where a file fetched from a URL is
 * kept, named by the URL's last path segment; any failure while resolving the name or the
 * directory yields an empty string.
 */
package com.zenvelix.chinese.util;

import com.zenvelix.chinese.PandaApplication;

import java.io.File;

public class CacheFileUtil {

    //根据保存路径和URL需要下载的文件名来确定文件下载后全路径名
    public static String getCacheFilePath(String url) {
        String result = "";
        try {
            String fileName = FileUtil.getFileName(url);
            File fileCacheDir = PandaApplication.getInstance().getCacheDir();
            // File's string form is its path, so a url ending in "x/y/b.mp3" gives the cache
            // directory path followed by "/b.mp3".
            result = fileCacheDir + "/" + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
