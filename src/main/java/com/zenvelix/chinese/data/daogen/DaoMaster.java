package com.zenvelix.chinese.data.daogen;

import android.content.Context;
import android.util.Log;

/**
 * Master of DAO (schema version 8): knows all DAOs.
 */
public class DaoMaster extends org.a.a.b_2 {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.a.a.a.a_2 db, boolean ifNotExists) {
        CourseTableDao.createTable(db, ifNotExists);
        UserTableDao.createTable(db, ifNotExists);
        CategoryTableDao.createTable(db, ifNotExists);
        LevelTableDao.createTable(db, ifNotExists);
        ArticleTableDao.createTable(db, ifNotExists);
        SearchWordDao.createTable(db, ifNotExists);
        ActivityEventDao.createTable(db, ifNotExists);
        PracticeEventDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.a.a.a.a_2 db, boolean ifExists) {
        CourseTableDao.dropTable(db, ifExists);
        UserTableDao.dropTable(db, ifExists);
        CategoryTableDao.dropTable(db, ifExists);
        LevelTableDao.dropTable(db, ifExists);
        ArticleTableDao.dropTable(db, ifExists);
        SearchWordDao.dropTable(db, ifExists);
        ActivityEventDao.dropTable(db, ifExists);
        PracticeEventDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.a.a.a.b_2 {

        public OpenHelper(Context context, String name) {
            // Schema version 8 here must match the one passed in the DaoMaster constructor.
            super(context, name, 8);
        }

        @Override
        public void a(org.a.a.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version 8");
            // ifNotExists is false, so this fails if any of the tables already exists.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void a(org.a.a.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped and recreated, so all stored rows are lost on any version
            // change.
            dropAllTables(db, true);
            a(db);
        }
    }

    public DaoMaster(org.a.a.a.a_2 db) {
        // Must stay equal to the version given to OpenHelper.
        super(db, 8);
        a(CoursePracticeTableDao.class);
        a(CourseTableDao.class);
        a(UserTableDao.class);
        a(CategoryTableDao.class);
        a(LevelTableDao.class);
        a(ArticleTableDao.class);
        a(SearchWordDao.class);
        a(ActivityEventDao.class);
        a(PracticeEventDao.class);
        a(FragmentEventDao.class);
        a(WordForSearchBeanDao.class);
    }

    public DaoSession a() {
        return new DaoSession(a, org.a.a.b.d.Session, c);
    }

}
