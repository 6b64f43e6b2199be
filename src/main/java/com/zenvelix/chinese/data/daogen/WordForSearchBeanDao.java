/*
 * Maps WordForSearchBean objects to WORD_FOR_SEARCH_BEAN rows for greenDAO. The table has eight
 * columns and no primary key, hence the Void key type. Integer fields are bound and read as
 * primitives with no null handling. Text fields are bound only when non-null and come back as null
 * from NULL columns. getKey, readKey and updateKeyAfterInsert return null and hasKey returns
 * false, so nothing in this mapping supplies a key to look rows up by.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.phonetic.WordForSearchBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORD_FOR_SEARCH_BEAN".
 */
public class WordForSearchBeanDao extends AbstractDao<WordForSearchBean, Void> {

    public static final String TABLENAME = "WORD_FOR_SEARCH_BEAN";

    /**
     * Properties of entity WordForSearchBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * wordId is a plain column: its primary-key flag is false despite the name.
         */
        public final static Property wordId = new Property(0, int.class, "wordId", false, "WORD_ID");
        public final static Property wordCn = new Property(1, String.class, "wordCn", false, "WORD_CN");
        public final static Property wordConstant = new Property(2, String.class, "wordConstant", false, "WORD_CONSTANT");
        public final static Property wordPureVowels = new Property(3, String.class, "wordPureVowels", false, "WORD_PURE_VOWELS");
        public final static Property wordVowelsWithTone = new Property(4, String.class, "wordVowelsWithTone", false, "WORD_VOWELS_WITH_TONE");
        public final static Property tone = new Property(5, String.class, "tone", false, "TONE");
        public final static Property wordBlcuFreq = new Property(6, int.class, "wordBlcuFreq", false, "WORD_BLCU_FREQ");
        public final static Property wordPy = new Property(7, String.class, "wordPy", false, "WORD_PY");
    }


    public WordForSearchBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WordForSearchBean entity) {
        stmt.clearBindings();
        // The primitive int is bound every time, so an unset wordId is stored as 0 and never as
        // NULL.
        stmt.bindLong(1, entity.getWordId());
 
        String wordCn = entity.getWordCn();
        if (wordCn != null) {
            stmt.bindString(2, wordCn);
        }
 
        String wordConstant = entity.getWordConstant();
        if (wordConstant != null) {
            stmt.bindString(3, wordConstant);
        }
 
        String wordPureVowels = entity.getWordPureVowels();
        if (wordPureVowels != null) {
            stmt.bindString(4, wordPureVowels);
        }
 
        String wordVowelsWithTone = entity.getWordVowelsWithTone();
        if (wordVowelsWithTone != null) {
            stmt.bindString(5, wordVowelsWithTone);
        }
 
        String tone = entity.getTone();
        if (tone != null) {
            stmt.bindString(6, tone);
        }
        // The frequency works the same way: it is bound every time as a long and is 0 when unset.
        stmt.bindLong(7, entity.getWordBlcuFreq());
 
        String wordPy = entity.getWordPy();
        if (wordPy != null) {
            stmt.bindString(8, wordPy);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WordForSearchBean entity) {
        // Mirrors the overload above for a raw Android statement, and both must keep the same
        // indexes.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getWordId());
 
        String wordCn = entity.getWordCn();
        if (wordCn != null) {
            stmt.bindString(2, wordCn);
        }
 
        String wordConstant = entity.getWordConstant();
        if (wordConstant != null) {
            stmt.bindString(3, wordConstant);
        }
 
        String wordPureVowels = entity.getWordPureVowels();
        if (wordPureVowels != null) {
            stmt.bindString(4, wordPureVowels);
        }
 
        String wordVowelsWithTone = entity.getWordVowelsWithTone();
        if (wordVowelsWithTone != null) {
            stmt.bindString(5, wordVowelsWithTone);
        }
 
        String tone = entity.getTone();
        if (tone != null) {
            stmt.bindString(6, tone);
        }
        stmt.bindLong(7, entity.getWordBlcuFreq());
 
        String wordPy = entity.getWordPy();
        if (wordPy != null) {
            stmt.bindString(8, wordPy);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so the key is always null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public WordForSearchBean readEntity(Cursor cursor, int offset) {
        WordForSearchBean entity = new WordForSearchBean(
            cursor.getInt(offset + 0), // wordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // wordCn
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // wordConstant
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wordPureVowels
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // wordVowelsWithTone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tone
            cursor.getInt(offset + 6), // wordBlcuFreq
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // wordPy
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WordForSearchBean entity, int offset) {
        // Refreshes an existing instance in place, using the same column offsets as the
        // constructor call.
        entity.setWordId(cursor.getInt(offset + 0));
        entity.setWordCn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWordConstant(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWordPureVowels(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWordVowelsWithTone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWordBlcuFreq(cursor.getInt(offset + 6));
        entity.setWordPy(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(WordForSearchBean entity, long rowId) {
        // The rowid SQLite assigns is dropped because the entity has no field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(WordForSearchBean entity) {
        // Returns null for every entity, a null one included.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets readEntity(cursor, entity, offset) refresh an existing object in
        // place.
        return true;
    }

    @Override
    protected final boolean hasKey(WordForSearchBean entity) {
        // Always false, so no entity is ever treated as already having a key.
        return false;
    }
    
}
