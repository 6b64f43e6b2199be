/*
 * Maps CategoryTable entities to rows of the CATEGORY_TABLE SQLite table for greenDAO's
 * AbstractDao, which calls the bind methods when writing and the read methods when loading from a
 * cursor. Column position is the shared contract: each Properties ordinal is the cursor offset
 * used by readEntity and, plus one, the bind index used by bindValues, in the same order
 * createTable declares the columns. The primary key categoryId is a nullable Long that SQLite
 * fills on insert, after which updateKeyAfterInsert writes it back into the entity. queryByLevelId
 * builds one parameterised query lazily and reuses it on later calls.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class CategoryTableDao extends AbstractDao<CategoryTable, Long> {

    public static final String TABLENAME = "CATEGORY_TABLE";

    /**
     * Column metadata: the first argument is the column's position in rows read back, then the
     * Java type, the property name, whether it is the primary key, and the column name in SQL.
     * Only categoryId is marked as key, mapped to _id.
     */
    public static class Properties {
        public final static Property categoryId = new Property(0, Long.class, "categoryId", true, "_id");
        public final static Property objectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property levelId = new Property(2, Long.class, "levelId", false, "LEVEL_ID");
        public final static Property categoryName = new Property(3, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property categoryLogoPath = new Property(4, String.class, "categoryLogoPath", false, "CATEGORY_LOGO_PATH");
        public final static Property desc = new Property(5, String.class, "desc", false, "DESC");
        public final static Property categoryPostCount = new Property(6, Integer.class, "categoryPostCount", false, "CATEGORY_POST_COUNT");
        public final static Property remoteUnlocked = new Property(7, Integer.class, "remoteUnlocked", false, "REMOTE_UNLOCKED");
        public final static Property categoryOrder = new Property(8, Integer.class, "categotyOrder", false, "CATEGOTY_ORDER");
    }

    /** Cached query for the categories of one level. */
    private Query<CategoryTable> levelQuery;
    /**
     * Kept so attachEntity can hand this same session to each entity it attaches.
     */
    private DaoSession daoSession;

    public CategoryTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a call on an existing table does nothing; with false, the CREATE
        // statement fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so in SQLite it is the row id; this is why the row
        // id returned by an insert can serve as categoryId.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: categoryId
                "\"OBJECT_ID\" TEXT," + // 1: objectId
                "\"LEVEL_ID\" INTEGER," + // 2: levelId
                "\"CATEGORY_NAME\" TEXT," + // 3: categoryName
                "\"CATEGORY_LOGO_PATH\" TEXT," + // 4: categoryLogoPath
                "\"DESC\" TEXT," + // 5: desc
                "\"CATEGORY_POST_COUNT\" INTEGER," + // 6: categoryPostCount
                "\"REMOTE_UNLOCKED\" INTEGER," + // 7: remoteUnlocked
                "\"CATEGOTY_ORDER\" INTEGER);"); // 8: categotyOrder
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY_TABLE\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's nine fields in column order, index = Properties ordinal + 1 (levelId,
     * ordinal 2, goes to index 3). Null fields are skipped, so their parameter stays NULL; an
     * entity with a null categoryId therefore inserts a NULL key and SQLite assigns one.
     */
    protected final void bindValues(DatabaseStatement stmt, CategoryTable entity) {
        // Clearing first matters because statements are reused: without it a null field would keep
        // the value bound for the previous entity.
        stmt.clearBindings();
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(1, categoryId);
        }
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }
 
        Long levelId = entity.getLevelId();
        if (levelId != null) {
            stmt.bindLong(3, levelId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(4, categoryName);
        }
 
        String categoryLogoPath = entity.getCategoryLogoPath();
        if (categoryLogoPath != null) {
            stmt.bindString(5, categoryLogoPath);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }
 
        Integer categoryPostCount = entity.getCategoryPostCount();
        if (categoryPostCount != null) {
            stmt.bindLong(7, categoryPostCount);
        }
 
        Integer remoteUnlocked = entity.getRemoteUnlocked();
        if (remoteUnlocked != null) {
            stmt.bindLong(8, remoteUnlocked);
        }
 
        Integer categotyOrder = entity.getCategotyOrder();
        if (categotyOrder != null) {
            stmt.bindLong(9, categotyOrder);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; any
     * column change has to be made in both.
     */
    protected final void bindValues(SQLiteStatement stmt, CategoryTable entity) {
        stmt.clearBindings();
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(1, categoryId);
        }
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }
 
        Long levelId = entity.getLevelId();
        if (levelId != null) {
            stmt.bindLong(3, levelId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(4, categoryName);
        }
 
        String categoryLogoPath = entity.getCategoryLogoPath();
        if (categoryLogoPath != null) {
            stmt.bindString(5, categoryLogoPath);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }
 
        Integer categoryPostCount = entity.getCategoryPostCount();
        if (categoryPostCount != null) {
            stmt.bindLong(7, categoryPostCount);
        }
 
        Integer remoteUnlocked = entity.getRemoteUnlocked();
        if (remoteUnlocked != null) {
            stmt.bindLong(8, remoteUnlocked);
        }
 
        Integer categotyOrder = entity.getCategotyOrder();
        if (categotyOrder != null) {
            stmt.bindLong(9, categotyOrder);
        }
    }

    /**
     * Runs the base attach first, then gives the entity this DAO's session.
     */
    protected final void attachEntity(CategoryTable entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the key column at offset; a NULL _id gives null.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from nine consecutive columns starting at offset, in Properties order,
     * checking each with isNull so SQL NULL becomes a Java null. With offset 4, categoryId comes
     * from column 4 and categotyOrder from column 12.
     */
    public CategoryTable readEntity(Cursor cursor, int offset) {
        CategoryTable entity = new CategoryTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // objectId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // levelId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // categoryName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // categoryLogoPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // desc
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // categoryPostCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // remoteUnlocked
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // categotyOrder
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the same nine columns; fields whose column
     * is NULL are set to null, not left as they were.
     */
    public void readEntity(Cursor cursor, CategoryTable entity, int offset) {
        entity.setCategoryId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLevelId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCategoryName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategoryLogoPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategoryPostCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRemoteUnlocked(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCategotyOrder(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /**
     * Stores the row id SQLite returned for the insert as categoryId, so an entity inserted with a
     * null key holds its new key afterwards; rowId 42 sets categoryId to 42.
     */
    protected final Long updateKeyAfterInsert(CategoryTable entity, long rowId) {
        entity.setCategoryId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives null instead of throwing.
     */
    public Long getKey(CategoryTable entity) {
        if(entity != null) {
            return entity.getCategoryId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final boolean hasKey(CategoryTable entity) {
        // A null categoryId means the entity has no key yet.
        return entity.getCategoryId() != null;
    }
    
    /** Returns the categories with the given level id. */
    public List<CategoryTable> queryByLevelId(Long levelId) {
        // Only the lazy build is synchronized, so concurrent first calls build the query once and
        // then share it.
        synchronized (this) {
            if (levelQuery == null) {
                QueryBuilder<CategoryTable> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; its real value is set on each call below.
                queryBuilder.where(Properties.levelId.eq(null));
                levelQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here does not change the query another thread is running.
        Query<CategoryTable> query = levelQuery.forCurrentThread();
        query.setParameter(0, levelId);
        // Runs the query and loads every matching row; when no row matches, the list is empty.
        return query.list();
    }

}
