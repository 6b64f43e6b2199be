/*
 * Maps UserTable objects to USER_TABLE rows for greenDAO, with a nullable Long _id as the primary
 * key and six text columns. Each Properties ordinal is that column's position in createTable, the
 * statement bind index is the ordinal plus one, and the cursor column is offset plus the ordinal.
 * These three must change together when a column is added. A null id on insert is filled in by
 * SQLite and copied back to the entity through updateKeyAfterInsert.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_TABLE".
 */
public class UserTableDao extends AbstractDao<UserTable, Long> {

    public static final String TABLENAME = "USER_TABLE";

    /**
     * Properties of entity UserTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name; only
         * this property is marked as the key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The field is named UUId and the column UUID, while uuId is only the Java handle for
         * queries.
         */
        public final static Property uuId = new Property(1, String.class, "UUId", false, "UUID");
        public final static Property userName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property gravatarUrl = new Property(4, String.class, "gravatarUrl", false, "GRAVATAR_URL");
        public final static Property loginTime = new Property(5, String.class, "loginTime", false, "LOGIN_TIME");
        public final static Property loginType = new Property(6, String.class, "loginType", false, "LOGIN_TYPE");
    }


    public UserTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id declared INTEGER PRIMARY KEY is SQLite's rowid, so inserting a NULL id assigns
        // the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"EMAIL\" TEXT," + // 3: email
                "\"GRAVATAR_URL\" TEXT," + // 4: gravatarUrl
                "\"LOGIN_TIME\" TEXT," + // 5: loginTime
                "\"LOGIN_TYPE\" TEXT);"); // 6: loginType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TABLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserTable entity) {
        // A statement can be reused from one entity to the next, so old bindings are cleared
        // first. A null field then stays unbound and is written as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String uuId = entity.getUUId();
        if (uuId != null) {
            stmt.bindString(2, uuId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String gravatarUrl = entity.getGravatarUrl();
        if (gravatarUrl != null) {
            stmt.bindString(5, gravatarUrl);
        }
 
        String loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.bindString(6, loginTime);
        }
 
        String loginType = entity.getLoginType();
        if (loginType != null) {
            stmt.bindString(7, loginType);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserTable entity) {
        // Does the same binding for a raw Android statement, and its indexes must stay in step
        // with the overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuId = entity.getUUId();
        if (uuId != null) {
            stmt.bindString(2, uuId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String gravatarUrl = entity.getGravatarUrl();
        if (gravatarUrl != null) {
            stmt.bindString(5, gravatarUrl);
        }
 
        String loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.bindString(6, loginTime);
        }
 
        String loginType = entity.getLoginType();
        if (loginType != null) {
            stmt.bindString(7, loginType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so the offset lets the entity be read
        // from a wider joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserTable readEntity(Cursor cursor, int offset) {
        // Column order here must match the constructor's parameter order; each column is
        // null-checked because every field is an object type.
        UserTable entity = new UserTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gravatarUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // loginTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // loginType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserTable entity, int offset) {
        // Refreshes an existing instance in place, column for column as in the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGravatarUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLoginTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLoginType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserTable entity, long rowId) {
        // Called after an insert with the new rowid, which for this table equals _id, so the
        // entity takes on the key SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserTable entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final boolean hasKey(UserTable entity) {
        // An entity without an id counts as keyless, and an insert then leaves _id for SQLite to
        // assign.
        return entity.getId() != null;
    }
    
}
