/*
 * Maps PracticeEvent objects to rows of the SQLite table PRACTICE_EVENT through greenDAO's
 * AbstractDao, keyed by the Long eventId in column _id. Eight columns keep one order across the
 * Properties list, the CREATE TABLE statement, bindValues and readEntity, so a column change must
 * touch all of them. On write, bindValues stores the Boolean isSuccess as an integer; on read,
 * readEntity turns that integer back into a Boolean. After an insert, updateKeyAfterInsert writes
 * the new row id into eventId. This DAO keeps no session and does not override attachEntity.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.statistic.PracticeEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRACTICE_EVENT".
 */
public class PracticeEventDao extends AbstractDao<PracticeEvent, Long> {

    public static final String TABLENAME = "PRACTICE_EVENT";

    /**
     * Properties of entity PracticeEvent.
     */
    public static class Properties {

        /**
         * Ordinal is the column position; the bind index is ordinal plus one, e.g. UserInput at
         * ordinal 7 binds as parameter 8.
         */
        public final static Property EventId = new Property(0, Long.class, "eventId", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property PracticeName = new Property(2, String.class, "practiceName", false, "PRACTICE_NAME");
        public final static Property IsSuccess = new Property(3, Boolean.class, "isSuccess", false, "IS_SUCCESS");
        public final static Property ResumeTime = new Property(4, Long.class, "resumeTime", false, "RESUME_TIME");
        public final static Property PauseTime = new Property(5, Long.class, "pauseTime", false, "PAUSE_TIME");
        public final static Property StayDTime = new Property(6, Long.class, "stayDTime", false, "STAY_DTIME");
        public final static Property UserInput = new Property(7, String.class, "userInput", false, "USER_INPUT");
    }


    /**
     * The session goes only to the base class; unlike a DAO that keeps it, loaded entities are not
     * given a session here.
     */
    public PracticeEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Creates the underlying database table.
     */

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so each new event gets
        // an id higher than any used before.
        db.execSQL("CREATE TABLE " + constraint + "\"PRACTICE_EVENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: eventId
                "\"OBJECT_ID\" TEXT," + // 1: objectId
                "\"PRACTICE_NAME\" TEXT," + // 2: practiceName
                "\"IS_SUCCESS\" INTEGER," + // 3: isSuccess
                "\"RESUME_TIME\" INTEGER," + // 4: resumeTime
                "\"PAUSE_TIME\" INTEGER," + // 5: pauseTime
                "\"STAY_DTIME\" INTEGER," + // 6: stayDTime
                "\"USER_INPUT\" TEXT);"); // 7: userInput
    }

    /**
     * Drops the underlying database table.
     */

    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps a drop of an absent table from failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRACTICE_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PracticeEvent entity) {
        // Null fields are skipped below, so the clear is what makes them NULL instead of keeping
        // values left on a reused statement.
        stmt.clearBindings();

        Long eventId = entity.getEventId();
        if (eventId != null) {
            // A null eventId leaves _id as NULL, letting SQLite assign the key on insert.
            stmt.bindLong(1, eventId);
        }

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }

        String practiceName = entity.getPracticeName();
        if (practiceName != null) {
            stmt.bindString(3, practiceName);
        }

        Boolean isSuccess = entity.getIsSuccess();
        if (isSuccess != null) {
            // The Boolean is stored as 1 for true and 0 for false; a null isSuccess stays unbound
            // and is written as NULL.
            stmt.bindLong(4, isSuccess ? 1L : 0L);
        }

        Long resumeTime = entity.getResumeTime();
        if (resumeTime != null) {
            // The three Long fields bind unchanged; a null leaves its parameter as NULL.
            stmt.bindLong(5, resumeTime);
        }

        Long pauseTime = entity.getPauseTime();
        if (pauseTime != null) {
            stmt.bindLong(6, pauseTime);
        }

        Long stayDTime = entity.getStayDTime();
        if (stayDTime != null) {
            stmt.bindLong(7, stayDTime);
        }

        String userInput = entity.getUserInput();
        if (userInput != null) {
            stmt.bindString(8, userInput);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PracticeEvent entity) {
        // Binds exactly as the SQLiteStatement overload does, through greenDAO's
        // DatabaseStatement; keep both overloads in step.
        stmt.clearBindings();

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }

        String practiceName = entity.getPracticeName();
        if (practiceName != null) {
            stmt.bindString(3, practiceName);
        }

        Boolean isSuccess = entity.getIsSuccess();
        if (isSuccess != null) {
            stmt.bindLong(4, isSuccess ? 1L : 0L);
        }

        Long resumeTime = entity.getResumeTime();
        if (resumeTime != null) {
            stmt.bindLong(5, resumeTime);
        }

        Long pauseTime = entity.getPauseTime();
        if (pauseTime != null) {
            stmt.bindLong(6, pauseTime);
        }

        Long stayDTime = entity.getStayDTime();
        if (stayDTime != null) {
            stmt.bindLong(7, stayDTime);
        }

        String userInput = entity.getUserInput();
        if (userInput != null) {
            stmt.bindString(8, userInput);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity's columns start in the cursor; a NULL key gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PracticeEvent readEntity(Cursor cursor, int offset) {
        // Reads eight columns from offset on, e.g. with offset 2 eventId is column 2 and userInput
        // column 9. isSuccess is read as getShort != 0, so any non-zero value, such as 2, gives
        // true, while NULL gives null.
        PracticeEvent entity = new PracticeEvent(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // objectId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // practiceName
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isSuccess
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // resumeTime
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // pauseTime
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // stayDTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // userInput
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PracticeEvent entity, int offset) {
        // Refills an existing entity using the same column layout and null handling as the
        // constructor-based readEntity.
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPracticeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsSuccess(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setResumeTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPauseTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStayDTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUserInput(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(PracticeEvent entity, long rowId) {
        // rowId is the id SQLite assigned; storing it in eventId lets later updates and deletes
        // find the row.
        entity.setEventId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PracticeEvent entity) {
        if (entity != null) {
            // A null entity yields a null key instead of throwing.
            return entity.getEventId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean hasKey(PracticeEvent entity) {
        // A null eventId marks an entity that has not been inserted with a key.
        return entity.getEventId() != null;
    }

}
