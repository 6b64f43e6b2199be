/*
 * Opens the app database through DaoMaster.DevOpenHelper, keeping the parent's table creation but
 * replacing its upgrade step: on any version change, whatever oldVersion and newVersion are,
 * MigrationHelper.migrate is handed six DAO classes.
 */
package com.zenvelix.chinese.data.daogen;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

public class UpgradeOpenHelper extends DaoMaster.DevOpenHelper {

	public UpgradeOpenHelper(Context context, String name) {
		super(context, name);
	}

	@Override
	public void onCreate(Database db) {
		super.onCreate(db);
	}

	/**
	 * 只需要考虑表的变动即升级新的表结构,不必考虑逐一升级,如1->2,2->3
	 */
	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		MigrationHelper.getInstance().migrate(db,
			WordForSearchBeanDao.class,
			LevelTableDao.class,
			CategoryTableDao.class,
			CourseTableDao.class,
			SearchWordDao.class,
			UserTableDao.class
		);
	}
}
