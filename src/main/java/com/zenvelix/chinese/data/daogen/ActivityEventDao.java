/*
 * greenDAO mapping between ActivityEvent objects and the ACTIVITY_EVENT SQLite table of eleven
 * nullable columns keyed by an autoincrement _id. Properties, createTable, both bindValues
 * overloads and both readEntity overloads use one column order, so a column added or moved must
 * change all of them together. Writes bind entity getters to 1-based statement parameters, reads
 * map cursor columns from an offset back through the constructor or setters, and after an insert
 * the generated row id is written back into the entity's eventId.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.statistic.ActivityEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ActivityEventDao extends AbstractDao<ActivityEvent, Long> {

    public static final String TABLENAME = "ACTIVITY_EVENT";

    /**
     * Column metadata for queries: each Property's first argument is its 0-based column position,
     * which matches the cursor offset used in readEntity and is one less than the bind parameter
     * index; only eventId is flagged as primary key, mapped to _id.
     */
    public static class Properties {
        public final static Property eventIdProperty = new Property(0, Long.class, "eventId", true, "_id");
        public final static Property activityNameProperty = new Property(1, String.class, "activityName", false, "ACTIVITY_NAME");
        public final static Property dataProperty = new Property(2, String.class, "data", false, "DATA");
        public final static Property timeZoneProperty = new Property(3, String.class, "timeZone", false, "TIME_ZONE");
        public final static Property levelIdProperty = new Property(4, Integer.class, "levelId", false, "LEVEL_ID");
        public final static Property categrotIdProperty = new Property(5, Integer.class, "categrotId", false, "CATEGROT_ID");
        public final static Property courseIdProperty = new Property(6, Integer.class, "courseId", false, "COURSE_ID");
        public final static Property eventTypeProperty = new Property(7, Integer.class, "eventType", false, "EVENT_TYPE");
        public final static Property resumeTimeProperty = new Property(8, Long.class, "resumeTime", false, "RESUME_TIME");
        public final static Property pauseTimeProperty = new Property(9, Long.class, "pauseTime", false, "PAUSE_TIME");
        public final static Property stayDTimeProperty = new Property(10, Long.class, "stayDTime", false, "STAY_DTIME");
    }


    public ActivityEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Every column except _id accepts NULL, matching the boxed entity fields; AUTOINCREMENT
        // makes SQLite hand out ids above any used before instead of reusing deleted ones. With
        // ifNotExists false the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACTIVITY_EVENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: eventId
                "\"ACTIVITY_NAME\" TEXT," + // 1: activityName
                "\"DATA\" TEXT," + // 2: data
                "\"TIME_ZONE\" TEXT," + // 3: timeZone
                "\"LEVEL_ID\" INTEGER," + // 4: levelId
                "\"CATEGROT_ID\" INTEGER," + // 5: categrotId
                "\"COURSE_ID\" INTEGER," + // 6: courseId
                "\"EVENT_TYPE\" INTEGER," + // 7: eventType
                "\"RESUME_TIME\" INTEGER," + // 8: resumeTime
                "\"PAUSE_TIME\" INTEGER," + // 9: pauseTime
                "\"STAY_DTIME\" INTEGER);"); // 10: stayDTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTIVITY_EVENT\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ActivityEvent entity) {
        // clearBindings resets every parameter to NULL first, so a field skipped below because it
        // is null is stored as NULL rather than a value left from an earlier binding of this
        // statement. Parameters are 1-based: position 0 (eventId) binds at 1, position 10
        // (stayDTime) at 11.
        stmt.clearBindings();

        // A null eventId leaves parameter 1 as NULL, so on insert SQLite assigns the next _id
        // itself and updateKeyAfterInsert then stores it in the entity.
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }

        String activityName = entity.getActivityName();
        if (activityName != null) {
            stmt.bindString(2, activityName);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }

        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(4, timeZone);
        }

        // Integer fields are widened to long for bindLong, and readEntity reads them back with
        // getInt.
        Integer levelId = entity.getLevelId();
        if (levelId != null) {
            stmt.bindLong(5, levelId);
        }

        Integer categrotId = entity.getCategrotId();
        if (categrotId != null) {
            stmt.bindLong(6, categrotId);
        }

        Integer courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(7, courseId);
        }

        Integer eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindLong(8, eventType);
        }

        Long resumeTime = entity.getResumeTime();
        if (resumeTime != null) {
            stmt.bindLong(9, resumeTime);
        }

        Long pauseTime = entity.getPauseTime();
        if (pauseTime != null) {
            stmt.bindLong(10, pauseTime);
        }

        Long stayDTime = entity.getStayDTime();
        if (stayDTime != null) {
            stmt.bindLong(11, stayDTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ActivityEvent entity) {
        // Same bindings as the DatabaseStatement overload but on Android's SQLiteStatement; both
        // must keep identical parameter positions or rows written through each path would
        // disagree.
        stmt.clearBindings();

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }

        String activityName = entity.getActivityName();
        if (activityName != null) {
            stmt.bindString(2, activityName);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }

        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(4, timeZone);
        }

        Integer levelId = entity.getLevelId();
        if (levelId != null) {
            stmt.bindLong(5, levelId);
        }

        Integer categrotId = entity.getCategrotId();
        if (categrotId != null) {
            stmt.bindLong(6, categrotId);
        }

        Integer courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(7, courseId);
        }

        Integer eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindLong(8, eventType);
        }

        Long resumeTime = entity.getResumeTime();
        if (resumeTime != null) {
            stmt.bindLong(9, resumeTime);
        }

        Long pauseTime = entity.getPauseTime();
        if (pauseTime != null) {
            stmt.bindLong(10, pauseTime);
        }

        Long stayDTime = entity.getStayDTime();
        if (stayDTime != null) {
            stmt.bindLong(11, stayDTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so a NULL _id gives null instead of whatever getLong returns for
        // a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ActivityEvent readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row, reading the eleven columns from offset onward so the
        // same code works when these columns do not start at index 0; with offset 3, eventId comes
        // from column 3 and stayDTime from column 13. Each column is null-checked so absent values
        // stay null in the boxed fields.
        ActivityEvent entity = new ActivityEvent( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // activityName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timeZone
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // levelId
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // categrotId
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // courseId
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // eventType
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // resumeTime
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // pauseTime
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // stayDTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ActivityEvent entity, int offset) {
        // Refills an existing entity in place with the same column mapping and null checks as the
        // constructing overload, overwriting every field including eventId.
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActivityName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimeZone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLevelId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCategrotId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCourseId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setEventType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setResumeTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setPauseTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setStayDTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ActivityEvent entity, long rowId) {
        // Copies the row id returned by the insert into eventId; because _id is an INTEGER PRIMARY
        // KEY, that row id is the _id value, so entity and row share the key afterwards.
        entity.setEventId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ActivityEvent entity) {
        // A null entity and an entity whose eventId is null both give a null key.
        if (entity != null) {
            return entity.getEventId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * An entity counts as keyed only once eventId is set, for example by updateKeyAfterInsert;
     * unlike getKey, a null entity here throws NullPointerException.
     */
    @Override
    protected final boolean hasKey(ActivityEvent entity) {
        return entity.getEventId() != null;
    }

}
