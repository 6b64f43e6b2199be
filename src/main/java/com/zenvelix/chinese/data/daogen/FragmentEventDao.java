/*
 * Maps FragmentEvent records to the FRAGMENT_EVENT table through the same greenDAO hooks:
 * bindValues writes an entity's fields into an insert or update statement, readKey and readEntity
 * read them back from a cursor, and updateKeyAfterInsert stores the generated id. Every column,
 * the eventId key included, may be null, so a new event can be saved without an id and receive one
 * from the database. Property ordinals, cursor offsets and bind indexes (ordinal + 1) must stay
 * aligned across all methods.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.statistic.FragmentEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FRAGMENT_EVENT".
*/
public class FragmentEventDao extends AbstractDao<FragmentEvent, Long> {

    public static final String TABLENAME = "FRAGMENT_EVENT";

    /**
     * Properties of entity FragmentEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * A nullable Long primary key on the "_id" column, so an entity can exist before it has a
         * row.
         */
        public final static Property EventId = new Property(0, Long.class, "eventId", true, "_id");
        public final static Property ActivityName = new Property(1, String.class, "activityName", false, "ACTIVITY_NAME");
        public final static Property ParentFragmentName = new Property(2, String.class, "parentFragmentName", false, "PARENT_FRAGMENT_NAME");
        public final static Property FragmentName = new Property(3, String.class, "fragmentName", false, "FRAGMENT_NAME");
        public final static Property LevelId = new Property(4, Integer.class, "levelId", false, "LEVEL_ID");
        public final static Property CategrotId = new Property(5, Integer.class, "categrotId", false, "CATEGROT_ID");
        public final static Property CourseId = new Property(6, Integer.class, "courseId", false, "COURSE_ID");
        public final static Property EventType = new Property(7, Integer.class, "eventType", false, "EVENT_TYPE");
        /**
         * resumeTime, pauseTime and stayDTime are bound with bindLong and read back with getLong,
         * keeping full 64-bit values.
         */
        public final static Property ResumeTime = new Property(8, Long.class, "resumeTime", false, "RESUME_TIME");
        public final static Property PauseTime = new Property(9, Long.class, "pauseTime", false, "PAUSE_TIME");
        public final static Property StayDTime = new Property(10, Long.class, "stayDTime", false, "STAY_DTIME");
    }


    public FragmentEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FragmentEvent entity) {
        // Clears slots left from the previous entity so that null fields end up as SQL NULL rather
        // than an earlier value.
        stmt.clearBindings();
 
        // Unlike CourseTable's key, eventId is bound only when present; a null id leaves the key
        // slot empty for the insert.
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        String activityName = entity.getActivityName();
        if (activityName != null) {
            stmt.bindString(2, activityName);
        }
 
        String parentFragmentName = entity.getParentFragmentName();
        if (parentFragmentName != null) {
            stmt.bindString(3, parentFragmentName);
        }
 
        String fragmentName = entity.getFragmentName();
        if (fragmentName != null) {
            stmt.bindString(4, fragmentName);
        }
 
        Integer levelId = entity.getLevelId();
        if (levelId != null) {
            stmt.bindLong(5, levelId);
        }
 
        // Each Integer is widened for bindLong, so a levelId of 7 becomes 7L; indexes stay ordinal
        // + 1, putting categrotId (ordinal 5) in slot 6.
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
    protected final void bindValues(SQLiteStatement stmt, FragmentEvent entity) {
        // Platform SQLiteStatement twin of the method above; any column change must be made in
        // both.
        stmt.clearBindings();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        String activityName = entity.getActivityName();
        if (activityName != null) {
            stmt.bindString(2, activityName);
        }
 
        String parentFragmentName = entity.getParentFragmentName();
        if (parentFragmentName != null) {
            stmt.bindString(3, parentFragmentName);
        }
 
        String fragmentName = entity.getFragmentName();
        if (fragmentName != null) {
            stmt.bindString(4, fragmentName);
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
        // Returns null when the key column is NULL instead of reading it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FragmentEvent readEntity(Cursor cursor, int offset) {
        // Creates a new entity from the 11 columns starting at offset; with offset 0 eventId comes
        // from column 0 and stayDTime from column 10, and every field, the key included, is
        // checked with isNull so missing values stay null.
        FragmentEvent entity = new FragmentEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // activityName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentFragmentName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fragmentName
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
     
    @Override
    public void readEntity(Cursor cursor, FragmentEvent entity, int offset) {
        // Refreshes an existing instance field by field in the same column order, writing null
        // wherever the column is NULL so no old value survives.
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActivityName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentFragmentName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFragmentName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLevelId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCategrotId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCourseId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setEventType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setResumeTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setPauseTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setStayDTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FragmentEvent entity, long rowId) {
        // After insert the entity receives the row id, so an event saved without eventId now holds
        // the id the database assigned.
        entity.setEventId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FragmentEvent entity) {
        if(entity != null) {
            // A null entity gives a null key.
            return entity.getEventId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets the base class refresh loaded instances in place through the three-argument
        // readEntity.
        return true;
    }
    

    @Override
    protected final boolean hasKey(FragmentEvent entity) {
        // False for an event that has no id yet; the base class relies on this, for example in
        // save, to insert rather than update.
        return entity.getEventId() != null;
    }

}
