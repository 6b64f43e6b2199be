package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;

/**
 * DAO for table "USER_TABLE".
 */
public class UserTableDao extends org.a.a.a_2<UserTable, Long> {

    public static final String TABLENAME = "USER_TABLE";

    /**
     * Properties of entity UserTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the column order in createTable. Cursor reads use the ordinal
         * plus offset, and statement bindings use the ordinal plus one.
         */
        public final static org.a.a.g id = new org.a.a.g(0, Long.class, "id", true, "_id");
        public final static org.a.a.g uuId = new org.a.a.g(1, String.class, "UUId", false, "UUID");
        public final static org.a.a.g userName = new org.a.a.g(2, String.class, "userName", false, "USER_NAME");
        public final static org.a.a.g email = new org.a.a.g(3, String.class, "email", false, "EMAIL");
        public final static org.a.a.g gravatarUrl = new org.a.a.g(4, String.class, "gravatarUrl", false, "GRAVATAR_URL");
        public final static org.a.a.g loginTime = new org.a.a.g(5, String.class, "loginTime", false, "LOGIN_TIME");
        public final static org.a.a.g loginType = new org.a.a.g(6, String.class, "loginType", false, "LOGIN_TYPE");
    }


    public UserTableDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false this fails if USER_TABLE already exists. "_id" is INTEGER PRIMARY
        // KEY, so an insert that leaves it unbound gets its row id from SQLite.
        db.a("CREATE TABLE " + constraint + "\"USER_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"EMAIL\" TEXT," + // 3: email
                "\"GRAVATAR_URL\" TEXT," + // 4: gravatarUrl
                "\"LOGIN_TIME\" TEXT," + // 5: loginTime
                "\"LOGIN_TYPE\" TEXT);"); // 6: loginType
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TABLE\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void a(org.a.a.a.c_2 stmt, UserTable entity) {
        // Binding positions start at 1: id goes to position 1 and loginType (ordinal 6) goes to
        // position 7.
        stmt.c();
 
        Long id = entity.getId();
        // A null id stays unbound so SQLite picks the key. Every other null field also stays
        // unbound and is stored as NULL.
        if (id != null) {
            stmt.a(1, id.longValue());
        }
 
        String uuId = entity.getUUId();
        if (uuId != null) {
            stmt.a(2, uuId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.a(3, userName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.a(4, email);
        }
 
        String gravatarUrl = entity.getGravatarUrl();
        if (gravatarUrl != null) {
            stmt.a(5, gravatarUrl);
        }
 
        String loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.a(6, loginTime);
        }
 
        String loginType = entity.getLoginType();
        if (loginType != null) {
            stmt.a(7, loginType);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void a(SQLiteStatement stmt, UserTable entity) {
        // Bindings persist on a reused SQLiteStatement and null fields are skipped below, so
        // clearing first stops a previous entity's values from landing in this row.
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
    public Long c(Cursor cursor, int offset) {
        // The key is the first column of the row window; with offset 3 it is read from column 3. A
        // NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserTable d(Cursor cursor, int offset) {
        // Columns are read in property order starting at offset, and each NULL column becomes a
        // null field.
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
    public void a(Cursor cursor, UserTable entity, int offset) {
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
    protected final Long a(UserTable entity, long rowId) {
        // The row id doubles as the key, so it is written back to the entity and returned
        // unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long a(UserTable entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean a() {
        return true;
    }
    
}
