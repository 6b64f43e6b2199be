/*
 * Maps SearchWord objects to rows of the SQLite table SEARCH_WORD through greenDAO's AbstractDao,
 * keyed by the Long autoId in column _id. Seven columns keep one order across the Properties list,
 * the CREATE TABLE statement, bindValues and readEntity. mWordId is a primitive int tied to a NOT
 * NULL column, so it is bound and read without the null checks the other fields get. After an
 * insert, updateKeyAfterInsert writes the new row id into autoId.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.dictionary.SearchWord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_WORD".
 */
public class SearchWordDao extends AbstractDao<SearchWord, Long> {

    public static final String TABLENAME = "SEARCH_WORD";

    /**
     * Properties of entity SearchWord.
     */
    public static class Properties {

        /**
         * Ordinal is the column position and the bind index is one higher, e.g. MSlug at ordinal 6
         * binds as parameter 7.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        /**
         * int.class rather than Integer.class marks a primitive field that can never hold null.
         */
        public final static Property MWordId = new Property(1, int.class, "mWordId", false, "M_WORD_ID");
        public final static Property MWordChinese = new Property(2, String.class, "mWordChinese", false, "M_WORD_CHINESE");
        public final static Property MWordPinyin = new Property(3, String.class, "mWordPinyin", false, "M_WORD_PINYIN");
        public final static Property MWordTrans = new Property(4, String.class, "mWordTrans", false, "M_WORD_TRANS");
        public final static Property MType = new Property(5, String.class, "mType", false, "M_TYPE");
        public final static Property MSlug = new Property(6, String.class, "mSlug", false, "M_SLUG");
    }


    public SearchWordDao(DaoConfig config, DaoSession daoSession) {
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
        // AUTOINCREMENT keeps deleted ids from being reused, and M_WORD_ID is the only non-key
        // column declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_WORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"M_WORD_ID\" INTEGER NOT NULL ," + // 1: mWordId
                "\"M_WORD_CHINESE\" TEXT," + // 2: mWordChinese
                "\"M_WORD_PINYIN\" TEXT," + // 3: mWordPinyin
                "\"M_WORD_TRANS\" TEXT," + // 4: mWordTrans
                "\"M_TYPE\" TEXT," + // 5: mType
                "\"M_SLUG\" TEXT);"); // 6: mSlug
    }

    /**
     * Drops the underlying database table.
     */

    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps a drop of an absent table from failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchWord entity) {
        // Nullable fields are skipped when null, so the clear ensures they become NULL rather than
        // keeping values from a reused statement.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        // A null autoId leaves _id as NULL, so SQLite assigns the key on insert.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        // Bound with no null check: a primitive int always has a value, which the NOT NULL column
        // requires.
        stmt.bindLong(2, entity.getMWordId());

        String mWordChinese = entity.getMWordChinese();
        if (mWordChinese != null) {
            stmt.bindString(3, mWordChinese);
        }

        String mWordPinyin = entity.getMWordPinyin();
        if (mWordPinyin != null) {
            stmt.bindString(4, mWordPinyin);
        }

        String mWordTrans = entity.getMWordTrans();
        if (mWordTrans != null) {
            stmt.bindString(5, mWordTrans);
        }

        String mType = entity.getMType();
        if (mType != null) {
            stmt.bindString(6, mType);
        }

        String mSlug = entity.getMSlug();
        if (mSlug != null) {
            stmt.bindString(7, mSlug);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchWord entity) {
        // Binds exactly as the SQLiteStatement overload does, through greenDAO's
        // DatabaseStatement; keep both overloads in step.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        // As in the other overload, mWordId is bound in every case.
        stmt.bindLong(2, entity.getMWordId());

        String mWordChinese = entity.getMWordChinese();
        if (mWordChinese != null) {
            stmt.bindString(3, mWordChinese);
        }

        String mWordPinyin = entity.getMWordPinyin();
        if (mWordPinyin != null) {
            stmt.bindString(4, mWordPinyin);
        }

        String mWordTrans = entity.getMWordTrans();
        if (mWordTrans != null) {
            stmt.bindString(5, mWordTrans);
        }

        String mType = entity.getMType();
        if (mType != null) {
            stmt.bindString(6, mType);
        }

        String mSlug = entity.getMSlug();
        if (mSlug != null) {
            stmt.bindString(7, mSlug);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity's columns start in the cursor; a NULL key gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchWord readEntity(Cursor cursor, int offset) {
        // Reads seven columns from offset on, e.g. with offset 1 autoId is column 1 and mSlug
        // column 7; mWordId alone is read with no isNull check, and any other NULL column becomes
        // null.
        SearchWord entity = new SearchWord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
                cursor.getInt(offset + 1), // mWordId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mWordChinese
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mWordPinyin
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mWordTrans
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // mSlug
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchWord entity, int offset) {
        // Refills an existing entity with the same layout as the constructor-based readEntity.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No null check here, matching the primitive field and the NOT NULL column.
        entity.setMWordId(cursor.getInt(offset + 1));
        entity.setMWordChinese(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMWordPinyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMWordTrans(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMSlug(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchWord entity, long rowId) {
        // rowId is the id SQLite assigned; storing it in autoId lets later updates and deletes
        // find the row.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchWord entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean hasKey(SearchWord entity) {
        // Only autoId decides whether the entity has a key; mWordId plays no part.
        return entity.getAutoId() != null;
    }

}
