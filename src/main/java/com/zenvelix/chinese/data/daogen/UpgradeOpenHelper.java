package com.zenvelix.chinese.data.daogen;

import android.content.Context;

public class UpgradeOpenHelper extends DaoMaster.DevOpenHelper {

	public UpgradeOpenHelper(Context context, String name) {
		super(context, name);
	}

	@Override
	public void a(org.a.a.a.a_2 db) {
		super.a(db);
	}

	/**
	 * 只需要考虑表的变动即升级新的表结构,不必考虑逐一升级,如1->2,2->3
	 */
	@Override
	public void a(org.a.a.a.a_2 db, int oldVersion, int newVersion) {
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
