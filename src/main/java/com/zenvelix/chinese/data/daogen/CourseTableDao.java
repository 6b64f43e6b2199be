/*
 * Maps CourseTable objects to and from rows of the COURSE_TABLE SQLite table for the greenDAO base
 * class, which calls bindValues when writing, readKey and readEntity when reading a cursor, and
 * updateKeyAfterInsert after an insert. Column order holds the class together: each Properties
 * ordinal equals the column's position in createTable and its cursor offset in readEntity, and is
 * one less than its bind index. Nullable fields are stored as SQL NULL by leaving their bind slot
 * empty after clearing. findByCateId builds one parameterized query on first use, keeps it and
 * gives each calling thread its own copy.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "COURSE_TABLE".
*/
public class CourseTableDao extends AbstractDao<CourseTable, Long> {

    /**
     * The same name is written literally into the SQL of createTable and dropTable, so changing it
     * here alone does not rename the table.
     */
    public static final String TABLENAME = "COURSE_TABLE";

    /**
     * Properties of entity CourseTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, flagged as primary key and mapped to the "_id" column; the properties after
         * it follow the ordinal order that bindValues, readEntity and the CREATE TABLE statement
         * all rely on.
         */
        public final static Property CourseId = new Property(0, long.class, "courseId", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property CateId = new Property(2, Long.class, "cateId", false, "CATE_ID");
        public final static Property CourseName = new Property(3, String.class, "courseName", false, "COURSE_NAME");
        public final static Property CourseDesc = new Property(4, String.class, "courseDesc", false, "COURSE_DESC");
        public final static Property CourseLogoPath = new Property(5, String.class, "courseLogoPath", false, "COURSE_LOGO_PATH");
        public final static Property CourseSessionBg = new Property(6, String.class, "courseSessionBg", false, "COURSE_SESSION_BG");
        public final static Property CourseOrder = new Property(7, Integer.class, "courseOrder", false, "COURSE_ORDER");
        public final static Property CoursePrice = new Property(8, String.class, "coursePrice", false, "COURSE_PRICE");
        public final static Property CourseWords = new Property(9, String.class, "courseWords", false, "COURSE_WORDS");
        public final static Property CourseZipUrl = new Property(10, String.class, "courseZipUrl", false, "COURSE_ZIP_URL");
        public final static Property CourseNewZipMd5 = new Property(11, String.class, "courseNewZipMd5", false, "COURSE_NEW_ZIP_MD5");
        public final static Property CourseOldZipMd5 = new Property(12, String.class, "courseOldZipMd5", false, "COURSE_OLD_ZIP_MD5");
        public final static Property CourseFileUpdateTime = new Property(13, Long.class, "courseFileUpdateTime", false, "COURSE_FILE_UPDATE_TIME");
        public final static Property RemoteUnlocked = new Property(14, Integer.class, "remoteUnlocked", false, "REMOTE_UNLOCKED");
        /**
         * Boolean kept in an INTEGER column: bindValues writes true as 1 and false as 0, and
         * readEntity turns any nonzero value back into true.
         */
        public final static Property IsCompleted = new Property(15, Boolean.class, "isCompleted", false, "IS_COMPLETED");
        public final static Property StudyStatus = new Property(16, Integer.class, "studyStatus", false, "STUDY_STATUS");
        public final static Property PracticedIds = new Property(17, String.class, "practicedIds", false, "PRACTICED_IDS");
        public final static Property HasTopic = new Property(18, Integer.class, "hasTopic", false, "HAS_TOPIC");
    }

    /**
     * Built by findByCateId under the DAO's lock on first use and reused afterwards; it is never
     * rebuilt, so its SQL stays fixed for the life of this DAO.
     */
    private Query<CourseTable> listQuery;

    /**
     * Hands the table metadata and owning session to AbstractDao, which derives its statements and
     * column list from the config.
     */
    public CourseTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "COURSE_TABLE"
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the row id an
        // insert returns is the course id; every other column allows NULL, matching the null
        // checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: courseId
                "\"OBJECT_ID\" TEXT," + // 1: objectId
                "\"CATE_ID\" INTEGER," + // 2: cateId
                "\"COURSE_NAME\" TEXT," + // 3: courseName
                "\"COURSE_DESC\" TEXT," + // 4: courseDesc
                "\"COURSE_LOGO_PATH\" TEXT," + // 5: courseLogoPath
                "\"COURSE_SESSION_BG\" TEXT," + // 6: courseSessionBg
                "\"COURSE_ORDER\" INTEGER," + // 7: courseOrder
                "\"COURSE_PRICE\" TEXT," + // 8: coursePrice
                "\"COURSE_WORDS\" TEXT," + // 9: courseWords
                "\"COURSE_ZIP_URL\" TEXT," + // 10: courseZipUrl
                "\"COURSE_NEW_ZIP_MD5\" TEXT," + // 11: courseNewZipMd5
                "\"COURSE_OLD_ZIP_MD5\" TEXT," + // 12: courseOldZipMd5
                "\"COURSE_FILE_UPDATE_TIME\" INTEGER," + // 13: courseFileUpdateTime
                "\"REMOTE_UNLOCKED\" INTEGER," + // 14: remoteUnlocked
                "\"IS_COMPLETED\" INTEGER," + // 15: isCompleted
                "\"STUDY_STATUS\" INTEGER," + // 16: studyStatus
                "\"PRACTICED_IDS\" TEXT," + // 17: practicedIds
                "\"HAS_TOPIC\" INTEGER);"); // 18: hasTopic
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error; in either case
        // all stored course rows are gone afterwards.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseTable entity) {
        // The statement is reused across entities, and a null field skips its bind, so without
        // clearing the previous entity's value would stay in that slot instead of NULL.
        stmt.clearBindings();
 
        // The key is bound unconditionally at index 1, unlike the optional columns below.
        stmt.bindLong(1, entity.getCourseId());
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }
 
        // Bind index is ordinal + 1: cateId has ordinal 2 and goes into slot 3.
        Long cateId = entity.getCateId();
        if (cateId != null) {
            stmt.bindLong(3, cateId);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(4, courseName);
        }
 
        String courseDesc = entity.getCourseDesc();
        if (courseDesc != null) {
            stmt.bindString(5, courseDesc);
        }
 
        String courseLogoPath = entity.getCourseLogoPath();
        if (courseLogoPath != null) {
            stmt.bindString(6, courseLogoPath);
        }
 
        String courseSessionBg = entity.getCourseSessionBg();
        if (courseSessionBg != null) {
            stmt.bindString(7, courseSessionBg);
        }
 
        Integer courseOrder = entity.getCourseOrder();
        if (courseOrder != null) {
            stmt.bindLong(8, courseOrder);
        }
 
        String coursePrice = entity.getCoursePrice();
        if (coursePrice != null) {
            stmt.bindString(9, coursePrice);
        }
 
        String courseWords = entity.getCourseWords();
        if (courseWords != null) {
            stmt.bindString(10, courseWords);
        }
 
        String courseZipUrl = entity.getCourseZipUrl();
        if (courseZipUrl != null) {
            stmt.bindString(11, courseZipUrl);
        }
 
        String courseNewZipMd5 = entity.getCourseNewZipMd5();
        if (courseNewZipMd5 != null) {
            stmt.bindString(12, courseNewZipMd5);
        }
 
        String courseOldZipMd5 = entity.getCourseOldZipMd5();
        if (courseOldZipMd5 != null) {
            stmt.bindString(13, courseOldZipMd5);
        }
 
        Long courseFileUpdateTime = entity.getCourseFileUpdateTime();
        if (courseFileUpdateTime != null) {
            stmt.bindLong(14, courseFileUpdateTime);
        }
 
        Integer remoteUnlocked = entity.getRemoteUnlocked();
        if (remoteUnlocked != null) {
            stmt.bindLong(15, remoteUnlocked);
        }
 
        // true binds 1L and false binds 0L, since SQLite stores it as an integer.
        Boolean isCompleted = entity.getIsCompleted();
        if (isCompleted != null) {
            stmt.bindLong(16, isCompleted ? 1L: 0L);
        }
 
        Integer studyStatus = entity.getStudyStatus();
        if (studyStatus != null) {
            stmt.bindLong(17, studyStatus);
        }
 
        String practicedIds = entity.getPracticedIds();
        if (practicedIds != null) {
            stmt.bindString(18, practicedIds);
        }
 
        Integer hasTopic = entity.getHasTopic();
        if (hasTopic != null) {
            stmt.bindLong(19, hasTopic);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseTable entity) {
        // Same binding as the DatabaseStatement version but for the platform SQLiteStatement;
        // adding or reordering a column requires changing both methods the same way.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getCourseId());
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }
 
        Long cateId = entity.getCateId();
        if (cateId != null) {
            stmt.bindLong(3, cateId);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(4, courseName);
        }
 
        String courseDesc = entity.getCourseDesc();
        if (courseDesc != null) {
            stmt.bindString(5, courseDesc);
        }
 
        String courseLogoPath = entity.getCourseLogoPath();
        if (courseLogoPath != null) {
            stmt.bindString(6, courseLogoPath);
        }
 
        String courseSessionBg = entity.getCourseSessionBg();
        if (courseSessionBg != null) {
            stmt.bindString(7, courseSessionBg);
        }
 
        Integer courseOrder = entity.getCourseOrder();
        if (courseOrder != null) {
            stmt.bindLong(8, courseOrder);
        }
 
        String coursePrice = entity.getCoursePrice();
        if (coursePrice != null) {
            stmt.bindString(9, coursePrice);
        }
 
        String courseWords = entity.getCourseWords();
        if (courseWords != null) {
            stmt.bindString(10, courseWords);
        }
 
        String courseZipUrl = entity.getCourseZipUrl();
        if (courseZipUrl != null) {
            stmt.bindString(11, courseZipUrl);
        }
 
        String courseNewZipMd5 = entity.getCourseNewZipMd5();
        if (courseNewZipMd5 != null) {
            stmt.bindString(12, courseNewZipMd5);
        }
 
        String courseOldZipMd5 = entity.getCourseOldZipMd5();
        if (courseOldZipMd5 != null) {
            stmt.bindString(13, courseOldZipMd5);
        }
 
        Long courseFileUpdateTime = entity.getCourseFileUpdateTime();
        if (courseFileUpdateTime != null) {
            stmt.bindLong(14, courseFileUpdateTime);
        }
 
        Integer remoteUnlocked = entity.getRemoteUnlocked();
        if (remoteUnlocked != null) {
            stmt.bindLong(15, remoteUnlocked);
        }
 
        Boolean isCompleted = entity.getIsCompleted();
        if (isCompleted != null) {
            stmt.bindLong(16, isCompleted ? 1L: 0L);
        }
 
        Integer studyStatus = entity.getStudyStatus();
        if (studyStatus != null) {
            stmt.bindLong(17, studyStatus);
        }
 
        String practicedIds = entity.getPracticedIds();
        if (practicedIds != null) {
            stmt.bindString(18, practicedIds);
        }
 
        Integer hasTopic = entity.getHasTopic();
        if (hasTopic != null) {
            stmt.bindLong(19, hasTopic);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's span; offset is nonzero when the
        // cursor holds other columns ahead of this table's. The value is read with getLong and no
        // null check.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public CourseTable readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 19 columns starting at offset; with offset 5, courseId
        // comes from column 5 and hasTopic from column 23. Each nullable column is tested with
        // isNull first, because getLong and getInt return primitives and cannot report a missing
        // value as null.
        CourseTable entity = new CourseTable( //
            cursor.getLong(offset + 0), // courseId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // objectId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // cateId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // courseName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // courseDesc
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // courseLogoPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // courseSessionBg
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // courseOrder
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // coursePrice
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // courseWords
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // courseZipUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // courseNewZipMd5
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // courseOldZipMd5
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // courseFileUpdateTime
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // remoteUnlocked
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isCompleted
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // studyStatus
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // practicedIds
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // hasTopic
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CourseTable entity, int offset) {
        // Overwrites every field of an existing instance from the same column layout as the
        // constructor path, nulls included, so no stale value from an earlier load survives; the
        // base class uses this to refresh an entity in place.
        entity.setCourseId(cursor.getLong(offset + 0));
        entity.setObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCateId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCourseName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCourseDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCourseLogoPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCourseSessionBg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCourseOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCoursePrice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCourseWords(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCourseZipUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCourseNewZipMd5(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCourseOldZipMd5(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCourseFileUpdateTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setRemoteUnlocked(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setIsCompleted(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setStudyStatus(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setPracticedIds(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHasTopic(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CourseTable entity, long rowId) {
        // Copies the database row id back into the entity so that after insert the object carries
        // the id SQLite chose; with _id as INTEGER PRIMARY KEY the two are the same value.
        entity.setCourseId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CourseTable entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getCourseId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class reload column values into an already loaded instance
        // through the three-argument readEntity.
        return true;
    }
    
    /** Lists the courses of the given category; the query is built once and reused. */
    public List<CourseTable> findByCateId(Long cateId) {
        // Locking on the DAO keeps two threads calling at the same moment from both building and
        // assigning listQuery.
        synchronized (this) {
            if (listQuery == null) {
                QueryBuilder<CourseTable> queryBuilder = queryBuilder();
                // eq(null) only reserves positional parameter 0 in the WHERE clause; the actual
                // category id is supplied on each call through setParameter.
                queryBuilder.where(Properties.CateId.eq(null));
                listQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance tied to the calling thread, so setting its
        // parameter does not disturb another thread running the same query.
        Query<CourseTable> query = listQuery.forCurrentThread();
        // Fills the placeholder; cateId 3 lists every row whose CATE_ID is 3, with no ordering
        // imposed by the query.
        query.setParameter(0, cateId);
        return query.list();
    }

    @Override
    protected final boolean hasKey(CourseTable entity) {
        // The base class consults this, for example in save, when deciding whether to update an
        // existing row or insert a new one.
        return entity.getCourseId() != null;
    }

}
