/*
 * Maps AccessPathInfoEvent objects to rows of the ACCESS_PATH_INFO_EVENT SQLite table through
 * greenDAO's AbstractDao, which calls the methods here. On writes, bindValues copies the six
 * fields into statement parameters 1 to 6. On reads, readEntity builds or refills an entity from
 * six consecutive cursor columns that start at an offset. After an insert, updateKeyAfterInsert
 * stores the new row id back into the entity. The Properties ordinals set the column order shared
 * by all of these, so binding positions, cursor offsets and the Properties table must change
 * together.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.statistic.AccessPathInfoEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ACCESS_PATH_INFO_EVENT".
*/
public class AccessPathInfoEventDao extends AbstractDao<AccessPathInfoEvent, Long> {

    /**
     * Table name that every statement from this DAO targets.
     */
    public static final String TABLENAME = "ACCESS_PATH_INFO_EVENT";

    /**
     * Properties of entity AccessPathInfoEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column "_id". Each ordinal equals the cursor
         * column at offset+ordinal and the statement parameter at ordinal+1; for example, stayTime
         * is ordinal 5 and parameter 6.
         */
        public final static Property eventId = new Property(0, Long.class, "eventId", true, "_id");
        public final static Property screenName = new Property(1, String.class, "screenName", false, "SCREEN_NAME");
        public final static Property screenNameById = new Property(2, String.class, "screenNameById", false, "SCREEN_NAME_BY_ID");
        public final static Property resumeTime = new Property(3, Long.class, "resumeTime", false, "RESUME_TIME");
        public final static Property pauseTime = new Property(4, Long.class, "pauseTime", false, "PAUSE_TIME");
        public final static Property stayTime = new Property(5, Long.class, "stayTime", false, "STAY_TIME");
    }


    public AccessPathInfoEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccessPathInfoEvent entity) {
        // A prepared statement keeps its earlier bindings, and a null field is simply skipped
        // below. Without this clear, a skipped parameter would keep the previous entity's value
        // instead of binding SQL NULL.
        stmt.clearBindings();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            // Parameter positions are 1-based, one above the matching Properties ordinal.
            stmt.bindLong(1, eventId);
        }
 
        String screenName = entity.getScreenName();
        if (screenName != null) {
            stmt.bindString(2, screenName);
        }
 
        String screenNameById = entity.getScreenNameById();
        if (screenNameById != null) {
            stmt.bindString(3, screenNameById);
        }
 
        Long resumeTime = entity.getResumeTime();
        if (resumeTime != null) {
            stmt.bindLong(4, resumeTime);
        }
 
        Long pauseTime = entity.getPauseTime();
        if (pauseTime != null) {
            stmt.bindLong(5, pauseTime);
        }
 
        Long stayTime = entity.getStayTime();
        if (stayTime != null) {
            stmt.bindLong(6, stayTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccessPathInfoEvent entity) {
        // Same binding as the DatabaseStatement overload, but for Android's raw SQLiteStatement.
        // Both overloads must be kept in step whenever a column changes.
        stmt.clearBindings();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        String screenName = entity.getScreenName();
        if (screenName != null) {
            stmt.bindString(2, screenName);
        }
 
        String screenNameById = entity.getScreenNameById();
        if (screenNameById != null) {
            stmt.bindString(3, screenNameById);
        }
 
        Long resumeTime = entity.getResumeTime();
        if (resumeTime != null) {
            stmt.bindLong(4, resumeTime);
        }
 
        Long pauseTime = entity.getPauseTime();
        if (pauseTime != null) {
            stmt.bindLong(5, pauseTime);
        }
 
        Long stayTime = entity.getStayTime();
        if (stayTime != null) {
            stmt.bindLong(6, stayTime);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at offset itself. The isNull
        // check turns SQL NULL into a null Long instead of reading a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from columns offset through offset+5 using the six-argument constructor,
     * whose parameter order must follow the Properties ordinals. The offset lets these columns
     * start later in a wider row.
     */
    public AccessPathInfoEvent readEntity(Cursor cursor, int offset) {
        AccessPathInfoEvent entity = new AccessPathInfoEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // screenName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // screenNameById
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // resumeTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // pauseTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // stayTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AccessPathInfoEvent entity, int offset) {
        // Refills an existing entity in place with the same column mapping, overwriting every
        // field, including the key.
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScreenName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setScreenNameById(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResumeTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPauseTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setStayTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AccessPathInfoEvent entity, long rowId) {
        // Copies the SQLite row id from the insert into eventId, so the same object can later be
        // found, updated or deleted by key.
        entity.setEventId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AccessPathInfoEvent entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getEventId();
        } else {
            return null;
        }
    }
    
    @Override
    protected final boolean hasKey(AccessPathInfoEvent entity) {
        // A null eventId marks an entity that has no id yet. Unlike getKey, this method
        // dereferences entity, so the entity must not be null.
        return entity.getEventId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
