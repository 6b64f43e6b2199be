/*
 * Maps LevelTable objects to rows of the SQLite table LEVEL_TABLE through greenDAO's AbstractDao,
 * keyed by the Long levelId in column _id. Several places share one column order: the Properties
 * list, the CREATE TABLE statement, the bind indexes in bindValues and the cursor offsets in
 * readEntity. Changing a column means changing all of them together. Writes go through bindValues,
 * and after an insert updateKeyAfterInsert copies the new row id back into the entity. Reads go
 * through readKey and readEntity, and attachEntity gives each attached entity the DaoSession held
 * here.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LEVEL_TABLE".
 */
public class LevelTableDao extends AbstractDao<LevelTable, Long> {

    public static final String TABLENAME = "LEVEL_TABLE";
    /**
     * Session from the constructor, kept so attachEntity can hand it to each entity this DAO
     * attaches.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity LevelTable.
     */
    public static class Properties {

        /**
         * Each ordinal is the column position and the bind index is one higher, so RemoteUnlocked
         * at ordinal 4 binds as parameter 5; the true flag marks levelId as the primary key.
         */
        public final static Property LevelId = new Property(0, Long.class, "levelId", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property LevelNum = new Property(2, Long.class, "levelNum", false, "LEVEL_NUM");
        public final static Property LevelName = new Property(3, String.class, "levelName", false, "LEVEL_NAME");
        public final static Property RemoteUnlocked = new Property(4, Integer.class, "remoteUnlocked", false, "REMOTE_UNLOCKED");
    }


    public LevelTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Creates the underlying database table.
     */

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists; with
        // false, SQLite reports an error for an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the SQLite rowid and the
        // id of a deleted row may be given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LEVEL_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: levelId
                "\"OBJECT_ID\" TEXT," + // 1: objectId
                "\"LEVEL_NUM\" INTEGER," + // 2: levelNum
                "\"LEVEL_NAME\" TEXT," + // 3: levelName
                "\"REMOTE_UNLOCKED\" INTEGER);"); // 4: remoteUnlocked
    }

    /**
     * Drops the underlying database table.
     */

    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps a drop of an absent table from failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEVEL_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LevelTable entity) {
        // A null field is skipped rather than bound, so without this clear a reused statement
        // would keep the previous entity's value instead of writing NULL.
        stmt.clearBindings();

        Long levelId = entity.getLevelId();
        if (levelId != null) {
            // A null levelId leaves parameter 1 as NULL, so SQLite assigns the key on insert.
            stmt.bindLong(1, levelId);
        }

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }

        Long levelNum = entity.getLevelNum();
        if (levelNum != null) {
            stmt.bindLong(3, levelNum);
        }

        String levelName = entity.getLevelName();
        if (levelName != null) {
            stmt.bindString(4, levelName);
        }

        Integer remoteUnlocked = entity.getRemoteUnlocked();
        if (remoteUnlocked != null) {
            stmt.bindLong(5, remoteUnlocked);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LevelTable entity) {
        // Binds exactly as the SQLiteStatement overload does, through greenDAO's
        // DatabaseStatement; keep both overloads in step.
        stmt.clearBindings();

        Long levelId = entity.getLevelId();
        if (levelId != null) {
            stmt.bindLong(1, levelId);
        }

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }

        Long levelNum = entity.getLevelNum();
        if (levelNum != null) {
            stmt.bindLong(3, levelNum);
        }

        String levelName = entity.getLevelName();
        if (levelName != null) {
            stmt.bindString(4, levelName);
        }

        Integer remoteUnlocked = entity.getRemoteUnlocked();
        if (remoteUnlocked != null) {
            stmt.bindLong(5, remoteUnlocked);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LevelTable readEntity(Cursor cursor, int offset) {
        // Reads five columns from offset on, e.g. with offset 3 levelId comes from column 3 and
        // remoteUnlocked from column 7; any NULL column becomes a null field.
        LevelTable entity = new LevelTable(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // levelId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // objectId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // levelNum
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // levelName
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // remoteUnlocked
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LevelTable entity, int offset) {
        entity.setLevelId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLevelNum(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLevelName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemoteUnlocked(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(LevelTable entity, long rowId) {
        // rowId is the id SQLite assigned; storing it in levelId lets later updates and deletes
        // find the row.
        entity.setLevelId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LevelTable entity) {
        if (entity != null) {
            return entity.getLevelId();
        } else {
            return null;
        }
    }

    @Override
    protected final void attachEntity(LevelTable entity) {
        // After the base attach, the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final boolean hasKey(LevelTable entity) {
        // A null levelId means the entity has not been given a key yet.
        return entity.getLevelId() != null;
    }

}
