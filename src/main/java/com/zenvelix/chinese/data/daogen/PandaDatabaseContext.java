/*
 * Wraps a Context so that databases opened through it start from a bundled copy. The first lookup
 * of a database path copies a raw resource into the app's normal database location when no file is
 * there yet. Both openOrCreateDatabase overloads then open that file directly and add any greenDAO
 * tables it lacks, leaving existing tables and rows untouched.
 */
package com.zenvelix.chinese.data.daogen;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvelix.chinese.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.greenrobot.greendao.database.StandardDatabase;

// 重载Context，实现自己的数据库目录和文件位置
public class PandaDatabaseContext extends ContextWrapper {

    /**
     * The wrapped context; path lookups go to it rather than to this wrapper, so getDatabasePath
     * does not call itself.
     */
    private Context context;

    public PandaDatabaseContext(Context base) {
        super(base);
        this.context = base;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        Log.d("GreenDao", "openOrCreateDatabase");
        // The mode flags are not passed on, and getDatabasePath runs here and performs the
        // first-time copy.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(
                getDatabasePath(name), factory);
        DaoMaster.createAllTables(new StandardDatabase
                (result), true);
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {

        Log.d("GreenDao", "openOrCreateDatabase");
        // Works like the other overload; the error handler is not passed on either.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(
                getDatabasePath(name), factory);
        DaoMaster.createAllTables(new StandardDatabase
                (result), true);
        return result;
    }

    @Override
    public File getDatabasePath(String name) {

        Log.d("GreenDao", "getDatabasePath");
        Log.d("GreenDao", context.getDatabasePath(name).getAbsolutePath());

        String defaultDatabasePath = context.getDatabasePath(name).getAbsolutePath();

        File customDatabaseFile = new File(defaultDatabasePath);

        // A file that is already there, whether copied or created earlier, is never overwritten.
        if (!customDatabaseFile.exists()) {
            copyBundledDatabase(defaultDatabasePath, name);
        }

        return customDatabaseFile;
    }

    /**
     * 从raw资源复制内置数据库到指定路径
     */
    private void copyBundledDatabase(String defaultDatabasePath, String databaseFileName) {

        Log.d("GreenDao", "buildDatabase");

        String packageName = context.getPackageName();

        String defaultDatabasePackagePath = context.getDatabasePath(databaseFileName).getAbsolutePath();

        String defaultDatabaseFilePath = defaultDatabasePackagePath + databaseFileName;

        File f = new File(defaultDatabasePackagePath);
        // mkdirs on the full file path creates the parent folders plus a folder named like the
        // database; the delete below removes that empty folder so the stream can create a regular
        // file in its place.
        if (!f.mkdirs()) {
            f.mkdirs();
        }

        f = new File(defaultDatabasePackagePath);
        if (f.exists()) {
            f.delete();
        }

        InputStream is = context.getResources().openRawResource(R.raw.pandarowdb);

        FileOutputStream fos = null;

        try {

            // Copies in 1024-byte chunks until read reports no more data. On error the partial
            // file is removed and the error is printed, so the caller gets the path either way and
            // no incomplete database is opened there.
            fos = new FileOutputStream(defaultDatabasePath);

            byte[] buffer = new byte[1024];

            int count;

            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }

        } catch (Exception e) {

            e.printStackTrace();
            new File(defaultDatabasePath).delete();
        } finally {
            // Each stream is closed in its own try, so a failing close does not leave the other
            // one open.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
