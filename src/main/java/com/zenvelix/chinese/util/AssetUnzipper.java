/*
 * Extracts a zip archive bundled in the app's assets into a directory on disk, recreating its
 * folder layout. Entries are streamed one at a time through a single ZipInputStream and each file
 * is written with one shared 1 MiB buffer. The archive stream is closed in a finally block even if
 * a write fails.
 */
package com.zenvelix.chinese.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetUnzipper {

    public static void unzipAsset(Context context, String zipFileName, String outDir) throws IOException {
        File file = new File(outDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        AssetManager am = context.getAssets();

        InputStream is = am.open(zipFileName);
        ZipInputStream zis = new ZipInputStream(is);
        try {

        ZipEntry ze = zis.getNextEntry();
        byte[] buffer = new byte[1024 * 1024];

        while(ze != null){
            if(!ze.isDirectory()) {
                String fileName = ze.getName();
                File newFile = new File(outDir + File.separator + fileName);
                // Parent folders are created here because a file entry may come before, or
                // without, the directory entry for its folder.
                File dir = newFile.getParentFile();
                if(!dir.exists()) {
                    dir.mkdirs();
                }
                newFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(newFile);
                try {

                int len;
                // On a ZipInputStream, read stops at the end of the current entry and returns -1,
                // so this loop copies exactly one entry's bytes.
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }

                } finally {
                    fos.close();
                }
            } else {
                File newDir = new File(outDir + File.separator + ze.getName());
                newDir.mkdir();
            }

            ze = zis.getNextEntry();
        }

        } finally {
            zis.close();
        }
    }
}
