/*
 * Prepares and lists the splash images shipped in the app's assets. loadSplashAssets empties the
 * innersplash folder under the files directory and unzips splash/splash.zip into it, and
 * loadSplashAsync does the same on ThreadPoolHelper. listInnerSplashFiles then returns that
 * folder's PNG files sorted by name. A listing taken while the unzip is still running can see a
 * missing or partly filled folder.
 */
package com.zenvelix.chinese.util;

import android.content.Context;

import com.zenvelix.chinese.PandaApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SplashHelper {

    public static void loadSplashAssets(Context context) {
        try {
            // Deleting first keeps files from an earlier unzip from lingering; a failure is
            // printed and leaves the folder as far as it got.
            String assetsTmp = PandaApplication.getFilesDirPath() + "/innersplash/";
            FileUtil.deleteDirectory(assetsTmp);
            FileUtil.createDirectory(assetsTmp);
            AssetUnzipper.unzipAsset(context, "splash/splash.zip", assetsTmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<File> listPngFiles(String dirPath) {

        File dir = new File(dirPath);
        // Returns null rather than an empty list when the folder is missing, is not a directory or
        // cannot be listed; an existing folder without PNGs gives an empty list.
        if (!dir.exists() || !dir.isDirectory())
            return null;

        File[] files = dir.listFiles();
        if (files == null)
            return null;

        ArrayList<File> fs = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {

            if (files[i] == null || !files[i].isFile() || files[i].getName() == null)
                continue;

            // The suffix test is case-sensitive, so a name ending in ".PNG" is skipped.
            if (!files[i].getName().endsWith(".png"))
                continue;

            fs.add(files[i]);
        }

        Collections.sort(fs, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFiles((File) o1, (File) o2);
            }

            public int compareFiles(File o1, File o2) {
                // Plain String order, so "10.png" sorts before "2.png".
                return o1.getName().compareTo(o2.getName());
            }
        });


        return fs;

    }

    public static ArrayList<File> listInnerSplashFiles(Context context) {
        return listPngFiles(PandaApplication.getFilesDirPath() + "/innersplash/");
    }

    public static void loadSplashAsync(final Context context) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                loadSplashAssets(context);
            }
        });
    }
}
