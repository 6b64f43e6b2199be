/*
 * greenDAO mapping between ArticleTable objects and the ARTICLE_TABLE SQLite table, keyed by the
 * id the entity holds. Apart from the nullable slug and title texts, every field is a Java
 * primitive stored in a NOT NULL INTEGER column, so those values are bound and read without null
 * checks. Properties, createTable, both bindValues overloads and both readEntity overloads share
 * one column order that must change together.
 */
package com.zenvelix.chinese.data.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvelix.chinese.model.bean.course.ArticleTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ArticleTableDao extends AbstractDao<ArticleTable, Long> {

    public static final String TABLENAME = "ARTICLE_TABLE";

    /**
     * Properties of entity ArticleTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 7 are the cursor offsets used by readEntity; the primitive types match
         * the NOT NULL columns, and isRead is declared boolean though stored as INTEGER.
         */
        public final static Property idProperty = new Property(0, long.class, "id", true, "_id");
        public final static Property slugProperty = new Property(1, String.class, "slug", false, "SLUG");
        public final static Property titleProperty = new Property(2, String.class, "title", false, "TITLE");
        public final static Property catIdProperty = new Property(3, int.class, "catId", false, "CAT_ID");
        public final static Property postIdProperty = new Property(4, int.class, "postId", false, "POST_ID");
        public final static Property postOrderProperty = new Property(5, int.class, "postOrder", false, "POST_ORDER");
        public final static Property isReadProperty = new Property(6, boolean.class, "isRead", false, "IS_READ");
        public final static Property orderProperty = new Property(7, int.class, "order", false, "ORDER");
    }


    public ArticleTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No AUTOINCREMENT here: because the primitive id is always bound, a row's _id is whatever
        // the entity holds, and two entities with the same id conflict on the primary key. ORDER
        // is an SQL keyword and works as a column name only because every identifier is
        // double-quoted.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"SLUG\" TEXT," + // 1: slug
                "\"TITLE\" TEXT," + // 2: title
                "\"CAT_ID\" INTEGER NOT NULL ," + // 3: catId
                "\"POST_ID\" INTEGER NOT NULL ," + // 4: postId
                "\"POST_ORDER\" INTEGER NOT NULL ," + // 5: postOrder
                "\"IS_READ\" INTEGER NOT NULL ," + // 6: isRead
                "\"ORDER\" INTEGER NOT NULL );"); // 7: order
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_TABLE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ArticleTable entity) {
        // Only slug and title can be left as NULL after clearBindings; id is always bound, so an
        // entity whose id is 0 is stored under _id 0 rather than getting a generated key.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String slug = entity.getSlug();
        if (slug != null) {
            stmt.bindString(2, slug);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getCatId());
        stmt.bindLong(5, entity.getPostId());
        stmt.bindLong(6, entity.getPostOrder());
        // SQLite has no boolean type, so isRead is stored as 1 for true and 0 for false.
        stmt.bindLong(7, entity.getIsRead() ? 1L : 0L);
        stmt.bindLong(8, entity.getOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArticleTable entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; parameter
        // positions must stay identical.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String slug = entity.getSlug();
        if (slug != null) {
            stmt.bindString(2, slug);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getCatId());
        stmt.bindLong(5, entity.getPostId());
        stmt.bindLong(6, entity.getPostOrder());
        stmt.bindLong(7, entity.getIsRead() ? 1L : 0L);
        stmt.bindLong(8, entity.getOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check: the _id column is NOT NULL, so the key column always holds a value.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ArticleTable readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, e.g. offset 0 puts isRead at column 6;
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean, so any non-zero value
        // reads as true.
        ArticleTable entity = new ArticleTable( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // slug
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.getInt(offset + 3), // catId
                cursor.getInt(offset + 4), // postId
                cursor.getInt(offset + 5), // postOrder
                cursor.getShort(offset + 6) != 0, // isRead
                cursor.getInt(offset + 7) // order
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ArticleTable entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setSlug(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCatId(cursor.getInt(offset + 3));
        entity.setPostId(cursor.getInt(offset + 4));
        entity.setPostOrder(cursor.getInt(offset + 5));
        entity.setIsRead(cursor.getShort(offset + 6) != 0);
        entity.setOrder(cursor.getInt(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ArticleTable entity, long rowId) {
        // Replaces id with the insert's row id, which for an INTEGER PRIMARY KEY column equals the
        // _id just written, so it normally leaves the value unchanged.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ArticleTable entity) {
        if (entity != null) {
            return entity.getId();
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

    @Override
    protected final boolean hasKey(ArticleTable entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

}
