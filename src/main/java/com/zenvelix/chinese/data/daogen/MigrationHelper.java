package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the tables of the given DAOs in their current schema and copies over the columns the
 * old and new table share. Tables whose DAO has no createTable belong to the bundled database and
 * are left as they are.
 */
public class MigrationHelper {

    /**
     * The helper keeps no state, so one shared instance serves all callers.
     */
    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            Method createTable;
            try {
                // getMethod finds only public methods; a DAO without this signature is skipped
                // untouched.
                createTable = daoClass.getMethod("createTable", Database.class, boolean.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            // For example, "WORD" is copied aside as "WORD_TEMP".
            String temp = table + "_TEMP";
            // An empty list means the table does not exist yet. It is then only created, with no
            // rename and no copy.
            List<String> oldColumns = columnsOf(db, table);
            // Removes any leftover temp table so the rename below cannot collide with it.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            if (!oldColumns.isEmpty()) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            try {
                // createTable is static, so the target is null. With false it runs a plain CREATE
                // TABLE, which succeeds because the old table was just renamed away.
                createTable.invoke(null, db, false);
            } catch (Exception e) {
                throw new RuntimeException("Cannot create table " + table, e);
            }
            if (oldColumns.isEmpty()) {
                continue;
            }
            StringBuilder columns = new StringBuilder();
            // Copies only columns present both in the DAO and in the old table. For example, old
            // (_id, NAME, AGE) and new (_id, NAME, EMAIL) copy "_id","NAME", and EMAIL starts
            // without values.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    columns.append(columns.length() == 0 ? "\"" : ",\"").append(column).append('"');
                }
            }
            // With no shared column, no rows are copied and the rebuilt table stays empty.
            if (columns.length() > 0) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns
                        + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
        // With true, tables that already exist, including those just rebuilt, are left as they
        // are.
        DaoMaster.createAllTables(db, true);
    }

    private static List<String> columnsOf(Database db, String table) {
        List<String> columns = new ArrayList<>();
        // table_info returns one row per column (cid, name, type, notnull, dflt_value, pk), so
        // index 1 is the column name.
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
