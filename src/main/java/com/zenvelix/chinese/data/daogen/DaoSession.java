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

/**
 * Session holding one DAO per entity table. Each DAO gets its own config, and each entity class is
 * registered with its DAO in the constructor.
 */
public class DaoSession extends org.a.a.c_2 {


	private final org.a.a.c.a_2 coursePracticeTableConfig;
	private final org.a.a.c.a_2 courseTableConfig;
	private final org.a.a.c.a_2 userTableConfig;
	private final org.a.a.c.a_2 categoryTableConfig;
	private final org.a.a.c.a_2 levelTableConfig;
	private final org.a.a.c.a_2 articleTableConfig;
	private final org.a.a.c.a_2 searchWordConfig;
	private final org.a.a.c.a_2 activityEventConfig;
	private final org.a.a.c.a_2 practiceEventConfig;
	private final org.a.a.c.a_2 fragmentEventConfig;
	private final org.a.a.c.a_2 wordForSearchBeanConfig;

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
	 * daoConfigMap must hold an entry for every DAO class read below. A missing key makes get
	 * return null, and the chained call then throws a NullPointerException.
	 */
	public DaoSession(org.a.a.a.a_2 db, org.a.a.b.d type,
		Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.c.a_2>
		daoConfigMap) {
		super(db);

		// Every config is prepared with type before any DAO is built, because each DAO constructor
		// takes its config.
		coursePracticeTableConfig = daoConfigMap.get(CoursePracticeTableDao.class).a();
		coursePracticeTableConfig.a(type);

		courseTableConfig = daoConfigMap.get(CourseTableDao.class).a();
		courseTableConfig.a(type);

		userTableConfig = daoConfigMap.get(UserTableDao.class).a();
		userTableConfig.a(type);

		categoryTableConfig = daoConfigMap.get(CategoryTableDao.class).a();
		categoryTableConfig.a(type);

		levelTableConfig = daoConfigMap.get(LevelTableDao.class).a();
		levelTableConfig.a(type);

		articleTableConfig = daoConfigMap.get(ArticleTableDao.class).a();
		articleTableConfig.a(type);

		searchWordConfig = daoConfigMap.get(SearchWordDao.class).a();
		searchWordConfig.a(type);

		activityEventConfig = daoConfigMap.get(ActivityEventDao.class).a();
		activityEventConfig.a(type);
		practiceEventConfig = daoConfigMap.get(PracticeEventDao.class).a();
		practiceEventConfig.a(type);
		fragmentEventConfig = daoConfigMap.get(FragmentEventDao.class).a();
		fragmentEventConfig.a(type);

		wordForSearchBeanConfig = daoConfigMap.get(WordForSearchBeanDao.class).a();
		wordForSearchBeanConfig.a(type);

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

		// Registration comes last so that every DAO field is already assigned when it is passed
		// in. Each entity class is registered once, paired with the DAO built for it.
		a(CoursePracticeTable.class, coursePracticeTableDao);
		a(CourseTable.class, courseTableDao);
		a(UserTable.class, userTableDao);
		a(CategoryTable.class, categoryTableDao);
		a(LevelTable.class, levelTableDao);
		a(ArticleTable.class, articleTableDao);
		a(SearchWord.class, searchWordDao);
		a(ActivityEvent.class, activityEventDao);
		a(PracticeEvent.class, practiceEventDao);
		a(FragmentEvent.class, fragmentEventDao);
		a(WordForSearchBean.class, wordForSearchBeanDao);
	}

	/**
	 * The getters return the instances built in the constructor. The same DAO comes back on every
	 * call.
	 */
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
