/*
 * Defines schema version 8 for greenDAO. Static helpers create or drop each listed table.
 * OpenHelper builds the tables when the database is first created, and DevOpenHelper rebuilds them
 * from scratch whenever the stored version is older. The constructor registers the DAO classes
 * whose configs every session from newSession shares.
 */
package com.zenvelix.chinese.data.daogen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Passing ifNotExists as true lets this run against a database that already holds some of
        // these tables.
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
    public static void dropAllTables(Database db, boolean ifExists) {
        CourseTableDao.dropTable(db, ifExists);
        UserTableDao.dropTable(db, ifExists);
        CategoryTableDao.dropTable(db, ifExists);
        LevelTableDao.dropTable(db, ifExists);
        ArticleTableDao.dropTable(db, ifExists);
        SearchWordDao.dropTable(db, ifExists);
        ActivityEventDao.dropTable(db, ifExists);
        PracticeEventDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            // Android compares this 8 with the version stored in the database file and calls
            // onUpgrade when the stored version is lower.
            super(context, name, 8);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 8");
            // ifNotExists is false because onCreate runs only for a database that has no schema
            // version yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing on tables that were never created; every row
            // in the listed tables is lost before onCreate recreates them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(Database db) {
        super(db, 8);
        registerDaoClass(CoursePracticeTableDao.class);
        registerDaoClass(CourseTableDao.class);
        registerDaoClass(UserTableDao.class);
        registerDaoClass(CategoryTableDao.class);
        registerDaoClass(LevelTableDao.class);
        registerDaoClass(ArticleTableDao.class);
        registerDaoClass(SearchWordDao.class);
        registerDaoClass(ActivityEventDao.class);
        registerDaoClass(PracticeEventDao.class);
        registerDaoClass(FragmentEventDao.class);
        registerDaoClass(WordForSearchBeanDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope means that loading the same key twice through one session returns
        // the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
