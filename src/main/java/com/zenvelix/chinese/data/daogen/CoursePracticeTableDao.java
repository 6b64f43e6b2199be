/*
 * Maps CoursePracticeTable entities to rows of COURSE_PRACTICE_TABLE for greenDAO's AbstractDao,
 * binding fields to statements on write and reading them from cursors on load. The four columns
 * keep one order throughout: each Properties ordinal equals the cursor offset, and ordinal plus
 * one equals the bind index. Only the id key and objectId are nullable; id is filled from the
 * insert row id, while courseId and courseIsPractice are primitive ints.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.CoursePracticeTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CoursePracticeTableDao extends AbstractDao<CoursePracticeTable, Long> {

    public static final String TABLENAME = "COURSE_PRACTICE_TABLE";

    /**
     * courseId and courseIsPractice use int.class, so on the Java side they cannot hold null.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property objectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property courseId = new Property(2, int.class, "courseId", false, "COURSE_ID");
        public final static Property courseIsPractice = new Property(3, int.class, "courseIsPractice", false, "COURSE_IS_PRACTICE");
    }

    public CoursePracticeTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Skips a null id or objectId, leaving those parameters NULL after clearBindings, so an insert
     * with a null id lets SQLite choose the key.
     */
    protected final void bindValues(DatabaseStatement stmt, CoursePracticeTable entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }
        // Bound with no null check because the getters return primitive ints.
        stmt.bindLong(3, entity.getCourseId());
        stmt.bindLong(4, entity.getCourseIsPractice());
    }

    /**
     * Same binding for an Android SQLiteStatement; keep both overloads in step.
     */
    protected final void bindValues(SQLiteStatement stmt, CoursePracticeTable entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }
        stmt.bindLong(3, entity.getCourseId());
        stmt.bindLong(4, entity.getCourseIsPractice());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * The two int columns are read without an isNull check, since the fields they fill cannot hold
     * null.
     */
    public CoursePracticeTable readEntity(Cursor cursor, int offset) {
        CoursePracticeTable entity = new CoursePracticeTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // objectId
            cursor.getInt(offset + 2), // courseId
            cursor.getInt(offset + 3) // courseIsPractice
        );
        return entity;
    }
     
    public void readEntity(Cursor cursor, CoursePracticeTable entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseId(cursor.getInt(offset + 2));
        entity.setCourseIsPractice(cursor.getInt(offset + 3));
     }
    
    /**
     * Writes the insert row id back as id, so rowId 7 sets id to 7.
     */
    protected final Long updateKeyAfterInsert(CoursePracticeTable entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(CoursePracticeTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final boolean hasKey(CoursePracticeTable entity) {
        // A null id means the entity has no key yet.
        return entity.getId() != null;
    }
    
}
