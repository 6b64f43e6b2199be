/*
 * Builds one greenDAO session over a database: it takes the shared per-DAO configurations, clones
 * each one and gives the clone an identity scope of the requested type, then builds each of the
 * eleven DAOs on its own clone with this session as owner. Each DAO is then registered under its
 * entity class, so the base session's generic entity calls (such as insert or load) can find the
 * right DAO. Every config must be ready before its DAO is constructed, which is why all the clones
 * come first. The getters hand out the same DAO instances for the whole life of the session.
 */
package com.zenvelix.chinese.data.daogen;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CoursePracticeTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.model.bean.course.ArticleTable;
import com.zenvelix.chinese.model.bean.dictionary.SearchWord;
import com.zenvelix.chinese.model.bean.phonetic.WordForSearchBean;
import com.zenvelix.chinese.model.bean.statistic.ActivityEvent;
import com.zenvelix.chinese.model.bean.statistic.FragmentEvent;
import com.zenvelix.chinese.model.bean.statistic.PracticeEvent;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {


	/**
	 * One config per DAO, cloned from the caller's map so the identity scope set up here belongs
	 * to this session alone and sessions built from the same map do not share cached entities.
	 */
	private final DaoConfig coursePracticeTableConfig;
	private final DaoConfig courseTableConfig;
	private final DaoConfig userTableConfig;
	private final DaoConfig categoryTableConfig;
	private final DaoConfig levelTableConfig;
	private final DaoConfig articleTableConfig;
	private final DaoConfig searchWordConfig;
	private final DaoConfig activityEventConfig;
	private final DaoConfig practiceEventConfig;
	private final DaoConfig fragmentEventConfig;
	private final DaoConfig wordForSearchBeanConfig;

	/**
	 * Each is created once in the constructor and never replaced, so every getter returns the same
	 * instance; the course practice DAO has no getter below and is reached through its
	 * registration by entity class.
	 */
	private final CoursePracticeTableDao coursePracticeTableDao;
	private final CourseTableDao courseTableDao;
	private final UserTableDao userTableDao;
	private final CategoryTableDao categoryTableDao;
	private final LevelTableDao levelTableDao;
	private final ArticleTableDao articleTableDao;
	private final SearchWordDao searchWordDao;
	private final ActivityEventDao activityEventDao;
	private final PracticeEventDao practiceEventDao;
	private final FragmentEventDao fragmentEventDao;
	private final WordForSearchBeanDao wordForSearchBeanDao;

	/**
	 * The map must hold an entry for every one of the eleven DAO classes used below; a missing
	 * entry makes get return null and the clone call then throws NullPointerException. The type
	 * decides whether loaded entities are cached per session or not cached at all.
	 */
	public DaoSession(Database db, IdentityScopeType type,
		Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
		daoConfigMap) {
		super(db);

		// Cloning before initIdentityScope matters: scoping the map's own config would put this
		// session's identity scope on an object that other sessions also clone from.
		coursePracticeTableConfig = daoConfigMap.get(CoursePracticeTableDao.class).clone();
		coursePracticeTableConfig.initIdentityScope(type);

		courseTableConfig = daoConfigMap.get(CourseTableDao.class).clone();
		courseTableConfig.initIdentityScope(type);

		userTableConfig = daoConfigMap.get(UserTableDao.class).clone();
		userTableConfig.initIdentityScope(type);

		categoryTableConfig = daoConfigMap.get(CategoryTableDao.class).clone();
		categoryTableConfig.initIdentityScope(type);

		levelTableConfig = daoConfigMap.get(LevelTableDao.class).clone();
		levelTableConfig.initIdentityScope(type);

		articleTableConfig = daoConfigMap.get(ArticleTableDao.class).clone();
		articleTableConfig.initIdentityScope(type);

		searchWordConfig = daoConfigMap.get(SearchWordDao.class).clone();
		searchWordConfig.initIdentityScope(type);

		activityEventConfig = daoConfigMap.get(ActivityEventDao.class).clone();
		activityEventConfig.initIdentityScope(type);
		practiceEventConfig = daoConfigMap.get(PracticeEventDao.class).clone();
		practiceEventConfig.initIdentityScope(type);
		fragmentEventConfig = daoConfigMap.get(FragmentEventDao.class).clone();
		fragmentEventConfig.initIdentityScope(type);

		wordForSearchBeanConfig = daoConfigMap.get(WordForSearchBeanDao.class).clone();
		wordForSearchBeanConfig.initIdentityScope(type);

		//创建各表的Dao
		coursePracticeTableDao = new CoursePracticeTableDao(coursePracticeTableConfig, this);

		courseTableDao = new CourseTableDao(courseTableConfig, this);

		userTableDao = new UserTableDao(userTableConfig, this);

		categoryTableDao = new CategoryTableDao(categoryTableConfig, this);

		levelTableDao = new LevelTableDao(levelTableConfig, this);

		articleTableDao = new ArticleTableDao(articleTableConfig, this);

		searchWordDao = new SearchWordDao(searchWordConfig, this);

		activityEventDao = new ActivityEventDao(activityEventConfig, this);
		practiceEventDao = new PracticeEventDao(practiceEventConfig, this);
		fragmentEventDao = new FragmentEventDao(fragmentEventConfig, this);

		wordForSearchBeanDao = new WordForSearchBeanDao(wordForSearchBeanConfig, this);

		// Registration keys each DAO by its entity class; the base session's entity-based methods
		// look the DAO up here, so an entity class left out would not be usable through them.
		registerDao(CoursePracticeTable.class, coursePracticeTableDao);
		registerDao(CourseTable.class, courseTableDao);
		registerDao(UserTable.class, userTableDao);
		registerDao(CategoryTable.class, categoryTableDao);
		registerDao(LevelTable.class, levelTableDao);
		registerDao(ArticleTable.class, articleTableDao);
		registerDao(SearchWord.class, searchWordDao);
		registerDao(ActivityEvent.class, activityEventDao);
		registerDao(PracticeEvent.class, practiceEventDao);
		registerDao(FragmentEvent.class, fragmentEventDao);
		registerDao(WordForSearchBean.class, wordForSearchBeanDao);
	}

	public CourseTableDao getCourseTableDao() {
		return this.courseTableDao;
	}

	public UserTableDao getUserTableDao() {
		return this.userTableDao;
	}

	public CategoryTableDao getCategoryTableDao() {
		return this.categoryTableDao;
	}

	public LevelTableDao getLevelTableDao() {
		return this.levelTableDao;
	}

	public ArticleTableDao getArticleTableDao() {
		return this.articleTableDao;
	}

	public SearchWordDao getSearchWordDao() {
		return searchWordDao;
	}

	public ActivityEventDao getActivityEventDao() {
		return activityEventDao;
	}

	public PracticeEventDao getPracticeEventDao() {
		return practiceEventDao;
	}

	public FragmentEventDao getFragmentEventDao() {
		return fragmentEventDao;
	}

	public WordForSearchBeanDao getWordForSearchBeanDao() {
		return wordForSearchBeanDao;
	}
}
