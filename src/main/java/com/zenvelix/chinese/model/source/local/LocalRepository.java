/*
 * Local data layer that reads and writes the app's SQLite tables through the generated DAOs of the
 * application's DaoSession, plus a preference store, course JSON files and level-test storage.
 * Most public methods wrap their work in Observable.create, so the query or write runs only when
 * the Observable is subscribed, once per subscriber, on the caller's scheduler; the rest run at
 * once on the calling thread. One parsed course is cached and reused while the requested level and
 * course ids stay the same. The level-test result and question cache are created lazily and then
 * shared until cleared. getPracticeTime empties the practice-event table after reading it.
 */
package com.zenvelix.chinese.model.source.local;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.data.daogen.ActivityEventDao;
import com.zenvelix.chinese.data.daogen.ArticleTableDao;
import com.zenvelix.chinese.data.daogen.CategoryTableDao;
import com.zenvelix.chinese.data.daogen.CourseTableDao;
import com.zenvelix.chinese.data.daogen.DaoSession;
import com.zenvelix.chinese.data.daogen.FragmentEventDao;
import com.zenvelix.chinese.data.daogen.LevelTableDao;
import com.zenvelix.chinese.data.daogen.PracticeEventDao;
import com.zenvelix.chinese.data.daogen.SearchWordDao;
import com.zenvelix.chinese.data.daogen.UserTableDao;
import com.zenvelix.chinese.data.daogen.WordForSearchBeanDao;
import com.zenvelix.chinese.model.bean.bean2.CourseBean;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.model.bean.course.ArticleTable;
import com.zenvelix.chinese.model.bean.dictionary.SearchWord;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestQstCache;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestResult;
import com.zenvelix.chinese.model.bean.pinyin.PinyinCourse;
import com.zenvelix.chinese.model.bean.statistic.ActivityEvent;
import com.zenvelix.chinese.model.bean.statistic.FragmentEvent;
import com.zenvelix.chinese.model.bean.statistic.PracticeEvent;
import com.zenvelix.chinese.model.bean.statistic.PracticeTime;
import com.zenvelix.chinese.model.bean.statistic.TotalRecord;
import com.zenvelix.chinese.util.CursorMapUtil;
import com.zenvelix.chinese.util.DateUtil;
import com.zenvelix.chinese.util.DayStatsLogger;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalRepository {

    /**
     * Shared session from the application object; every DAO below is taken from it once in the
     * constructor, and raw queries and the article DAO are reached through it per call.
     */
    private DaoSession daoSession;
    private WordForSearchBeanDao mWordForSearchBeanDao;
    private LevelTableDao mLevelTableDao;
    private CategoryTableDao mCategoryTableDao;
    private CourseTableDao mCourseTableDao;
    private SearchWordDao mSearchWordDao;
    private UserTableDao mUserTableDao;
    private FragmentEventDao mFragmentEventDao;
    private ActivityEventDao mActivityEventDao;
    private PracticeEventDao mPracticeEventDao;
    /**
     * Holds running statistics (total days, total time, streak, seven daily buckets) that
     * recordData reads as its starting values.
     */
    private PreferenceStore sPreferenceUtils;

    /**
     * Together with mLevelId and mCourseId this forms a one-entry cache; getCourseBean replaces it
     * whenever either id changes, and clearCache empties it.
     */
    private CourseBean mSingleCourseBean;  // loading only one course,and cache it
    private int mLevelId, mCourseId;

    /**
     * Created on first use by getLevelTestResult and kept until the repository is dropped, so
     * later calls and saveLevelTestResult see the same object.
     */
    private LevelTestResult mLevelTestResult;
    /**
     * Lazily created by getLevelTestQstCache and dropped by cleanTestQstCache; no other method
     * touches it.
     */
    private LevelTestQstCache mLevelTestQstCache;

    /**
     * Needs PandaApplication.getInstance() to return an instance whose DaoSession already exists,
     * because every DAO reference is taken here and never refreshed.
     */
    public LocalRepository() {
        daoSession = PandaApplication.getInstance().getDaoSession();
        mWordForSearchBeanDao = daoSession.getWordForSearchBeanDao();
        mLevelTableDao = daoSession.getLevelTableDao();
        mCategoryTableDao = daoSession.getCategoryTableDao();
        mCourseTableDao = daoSession.getCourseTableDao();
        mSearchWordDao = daoSession.getSearchWordDao();
        mFragmentEventDao = daoSession.getFragmentEventDao();
        mActivityEventDao = daoSession.getActivityEventDao();
        mPracticeEventDao = daoSession.getPracticeEventDao();
        mUserTableDao = daoSession.getUserTableDao();
        sPreferenceUtils = PandaApplication.getPrefs();
    }

    /**
     * Emits the map built by CursorMapUtil.queryToMap from distinct rows of WORD_FOR_SEARCH_BEAN
     * whose initial matches any of the given values and whose tone equals tone, grouped by the
     * Chinese word. The SQL text is built when this method is called; the query runs only on
     * subscription.
     */
    public Observable<Map<String, String>> getPyAndCnByConstantAndTone(String[] constant, String tone) {
        // Starts the WHERE clause; the tone condition is appended later, so the clause ends up
        // valid whether or not initials were given.
        StringBuilder whereSql = new StringBuilder(" WHERE ");
        // With a null or empty array no parenthesis is opened and the loop adds nothing, giving
        // just " WHERE tone = '...'".
        if (constant != null && constant.length > 0) {
            whereSql.append("(");
        }
        // Each value is quoted and escaped by DatabaseUtils.sqlEscapeString before it joins the
        // SQL. For {"b","p"} the clause becomes "(wordConstant = 'b' OR wordConstant = 'p' ) AND
        // ", ready for the tone condition.
        for (int i = 0; constant != null && i < constant.length; i++) {
            whereSql.append(WordForSearchBeanDao.Properties.wordConstant.columnName);
            whereSql.append(" = ")
                    .append(DatabaseUtils.sqlEscapeString(String.valueOf(constant[i])))
                    .append(" ");
            // OR joins every value except the last; after the last value the group is closed and
            // AND is added, so the tone test always follows.
            if (i < constant.length - 1) {
                whereSql.append(" OR ");
            } else {
                whereSql.append(") AND ");
            }
        }

        // A null tone becomes the text "null" through String.valueOf and is then quoted, so it
        // matches only rows whose tone is that literal text.
        final String sql = new StringBuilder("SELECT DISTINCT ")
                .append(WordForSearchBeanDao.Properties.wordCn.columnName)
                .append(" ,  ")
                .append(WordForSearchBeanDao.Properties.wordPy.columnName)
                .append(" ,  ")
                .append(WordForSearchBeanDao.Properties.wordConstant.columnName)
                .append(" ,  ")
                .append(WordForSearchBeanDao.Properties.wordPureVowels.columnName)
                .append(" ,  ")
                .append(WordForSearchBeanDao.Properties.tone.columnName)
                .append(" FROM ")
                .append("WORD_FOR_SEARCH_BEAN")
                .append(whereSql.toString())
                .append(WordForSearchBeanDao.Properties.tone.columnName).append("  =  ")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(tone))).append(" ")
                .append("GROUP BY ")
                .append(WordForSearchBeanDao.Properties.wordCn.columnName)
                .toString();

        // No onComplete is sent; subscribers get either one map or one error.
        return Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> e) throws Exception {
                Map<String, String> map = CursorMapUtil.queryToMap(daoSession, sql);
                // A null map is reported as an error; a non-null map is passed on as it is.
                if (map == null) {
                    e.onError(new Exception("WordForSearchBean  is not exist"));
                } else {
                    e.onNext(map);
                }
            }
        });

    }

    /**
     * if the current courseBean not match the request one and then move to parse course json file
     */
    private CourseBean getCourseBean(int levelId, int categoryId, int courseId) {
        // Reparses only when nothing is cached or the level or course id differs; categoryId takes
        // no part in the key or in building the file path.
        if (mSingleCourseBean == null || levelId != this.mLevelId
                || courseId != this.mCourseId) {

            (this.mLevelId) = levelId;
            (this.mCourseId) = courseId;

            // The ids are stored before parsing, so a parse that returns null leaves the cache
            // empty and the next call with the same ids parses again.
            mSingleCourseBean = LessonUtils.parseCourseBean(
                    LessonUtils.lessonJsonPath(
                            mLevelId,
                            mCourseId));
        }

        return mSingleCourseBean;
    }

    /**
     * Runs getCourseBean on subscription, so the cache is read and written on whatever thread
     * subscribes.
     */
    public Observable<CourseBean> getCourseDetail(final int levelId, final int categoryId,
                                         final int courseId) {
        return Observable.create(new ObservableOnSubscribe<CourseBean>() {
            @Override
            public void subscribe(ObservableEmitter<CourseBean> e) throws Exception {
                final CourseBean courseBean
                        = getCourseBean(levelId, categoryId, courseId);

                // A missing or unparseable course ends the stream with an error; a found course is
                // emitted with no onComplete.
                if (courseBean == null) {
                    e.onError(new Exception("courseBean  is not exist"));
                } else {
                    e.onNext(courseBean);
                }
            }
        });
    }

    /**
     * Forces the next getCourseBean call to reparse the JSON even for the same level and course
     * ids.
     */
    public void clearCache() {
        if (null != mSingleCourseBean) {
            mSingleCourseBean = null;
        }
    }

    /**
     * get the level/category/course info from the sqlite database
     *
     * @return the observable of the level list
     */
    public Observable<ArrayList<LevelTable>> getLevelsInfoFromDb() {
        // Builds the whole level tree: levels sorted by LevelNum, each with its categories sorted
        // by categoryOrder, each with its courses sorted by CourseOrder. This runs one query for
        // levels, one per level and one per category.
        return Observable.create(new ObservableOnSubscribe<ArrayList<LevelTable>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<LevelTable>> e) throws Exception {
                List<LevelTable> levelTableList = mLevelTableDao
                        .queryBuilder()
                        .orderAsc(LevelTableDao.Properties.LevelNum)
                        .list();

                for (int i = 0; i < levelTableList.size(); i++) {
                    LevelTable lg = levelTableList.get(i);

                    List<CategoryTable> categoryTableList = mCategoryTableDao
                            .queryBuilder()
                            .where(CategoryTableDao.Properties.levelId.eq(lg.getLevelId()))
                            .orderAsc(CategoryTableDao.Properties.categoryOrder)
                            .list();

                    for (int j = 0; j < categoryTableList.size(); j++) {
                        CategoryTable ct = categoryTableList.get(j);
                        List<CourseTable> courseList = mCourseTableDao
                                .queryBuilder()
                                .where(CourseTableDao.Properties.CateId.eq(ct.getCategoryId()))
                                .orderAsc(CourseTableDao.Properties.CourseOrder)
                                .list();

                        // The course list is attached to the CategoryTable object itself, so the
                        // emitted tree carries every course without further queries.
                        ct.setCourseList(courseList);
                    }

                    lg.setCategoryList(categoryTableList);
                }

                if (null != levelTableList) {
                    e.onNext((ArrayList<LevelTable>) levelTableList);
                } else {
                    e.onNext(null);
                }
                // Unlike most methods here, this one completes after its single emission.
                e.onComplete();
            }
        });
    }

    /**
     * Emits one category with its courses sorted by CourseOrder, then a map step numbers those
     * courses; an unknown id ends the stream with an error.
     */
    public Observable<CategoryTable> getCategroyInfoFromDb(final int categroyId) {
        return Observable.create(new ObservableOnSubscribe<CategoryTable>() {
            @Override
            public void subscribe(ObservableEmitter<CategoryTable> e) throws Exception {
                final List<CategoryTable> categoryTableList =
                        mCategoryTableDao
                                .queryBuilder()
                                .where(CategoryTableDao.Properties.categoryId.eq(categroyId))
                                .list();

                // Deletes the course row whose key is -1 on each subscription, before the category
                // lookup, whether or not the category exists.
                mCourseTableDao.deleteByKey(-1L);

                // Only the first matching category is used if more than one row has this id.
                if (categoryTableList == null || categoryTableList.size() == 0) {
                    e.onError(new Exception("data is null !"));
                    return;
                }
                CategoryTable ct = categoryTableList.get(0);
                List<CourseTable> courseTableList = mCourseTableDao
                        .queryBuilder()
                        .where(CourseTableDao.Properties.CateId.eq(ct.getCategoryId()))
                        .orderAsc(CourseTableDao.Properties.CourseOrder)
                        .list();
                ct.setCourseList(courseTableList);
                e.onNext(ct);
            }
        }).map(new Function<CategoryTable, CategoryTable>() {
            @Override
            public CategoryTable apply(CategoryTable categoryTable) throws Exception {
                // Every course gets the list size as its count and its position from indexOf as
                // its in-category order. With three courses each gets count 3 and orders 0, 1 and
                // 2, provided no two courses are equal.
                if (categoryTable.getCourseList() != null) {
                    for (CourseTable course : categoryTable.getCourseList()) {
                        int totalSize = categoryTable.getCourseList().size();
                        course.setCourseCount(totalSize);
                        int index = categoryTable.getCourseList().indexOf(course);
                        course.setInCatOrder(index);
                    }
                }
                return categoryTable;
            }
        });
    }

    /**
     * Emits the stored practiced-id string of the first course with this id, or the text "[]" when
     * no course matches; no onComplete follows.
     */
    public Observable<String> getMistakePracticeIds(final int courseId) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                List<CourseTable> courseTableList = mCourseTableDao
                        .queryBuilder()
                        .where(CourseTableDao.Properties.CourseId.eq(courseId))
                        .list();
                CourseTable ct = courseTableList.isEmpty() ? null : courseTableList.get(0);
                if (ct != null) {
                    e.onNext(ct.getPracticedIds());
                } else {
                    e.onNext("[]");
                }
            }
        });
    }

    /**
     * Runs at once on the calling thread; if no course has this id, get(0) throws
     * IndexOutOfBoundsException to the caller.
     */
    public void updateMistakePracticeIds(int courseId, String ids, int currentStatus) {
        List<CourseTable> courseTableList = mCourseTableDao
                .queryBuilder()
                .where(CourseTableDao.Properties.CourseId.eq(courseId))
                .list();
        CourseTable ct = courseTableList.get(0);
        ct.setPracticedIds(ids);
        // The study status only moves up: stored 3 with currentStatus 2 stays 3, with
        // currentStatus 4 becomes 4, and a null stored status takes currentStatus.
        if (ct.getStudyStatus() == null || currentStatus > ct.getStudyStatus()) {
            ct.setStudyStatus(currentStatus);
        }
        mCourseTableDao.update(ct);
    }

    /**
     * Returns the first matching course's study status, or 0 when no course matches or its status
     * is null.
     */
    public int getCourseStudyStatus(int courseId) {
        List<CourseTable> courseTableList = mCourseTableDao
                .queryBuilder()
                .where(CourseTableDao.Properties.CourseId.eq(courseId))
                .list();
        if (null != courseTableList && courseTableList.size() > 0) {
            if (courseTableList.get(0) != null && courseTableList.get(0).getStudyStatus() != null) {
                return courseTableList.get(0).getStudyStatus();
            }
        }
        return 0;
    }

    /**
     * Marks the course's practice as completed. An empty query result makes get(0) throw inside
     * subscribe, which Observable.create delivers as onError.
     */
    public Observable<Boolean> setCompletedPracticeById(final int courseId, final boolean remarkBestScore) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The int id is widened to Long before the comparison in the query.
                List<CourseTable> courseTableList = mCourseTableDao
                        .queryBuilder()
                        .where(CourseTableDao.Properties.CourseId.eq(Long.valueOf(new Integer(courseId).longValue())))
                        .list();

                CourseTable courseTable = courseTableList.get(0);

                // remarkBestScore sets status 5 outright; otherwise a status below 5 becomes 4 and
                // a status of 5 stays. Stored 2 without best score gives 4; stored 5 without best
                // score stays 5.
                if (remarkBestScore) {
                    courseTable.setStudyStatus(5);
                } else if (courseTable.getStudyStatus() < 5) {
                    courseTable.setStudyStatus(4);
                }

                mCourseTableDao.update(courseTable);

                e.onNext(true);
            }

        });
    }

    /**
     * Stores the given MD5 text on the first course with this id and emits true; a missing course
     * surfaces as onError through the thrown IndexOutOfBoundsException.
     */
    public Observable<Boolean> setCourseOldMd5ById(final int courseId, final String md5) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                List<CourseTable> courseTableList = mCourseTableDao
                        .queryBuilder()
                        .where(CourseTableDao.Properties.CourseId.eq(Long.valueOf(new Integer(courseId).longValue())))
                        .list();

                CourseTable courseTable = courseTableList.get(0);

                courseTable.setCourseOldZipMd5(md5);

                mCourseTableDao.update(courseTable);

                e.onNext(true);
            }

        });
    }

    /**
     * Wraps isCourseUnlock so the lookup runs on the subscriber's thread.
     */
    public Observable<Boolean> getCourseLockStatus(final int courseId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean isCourseUnloock = isCourseUnlock(courseId);
                e.onNext(isCourseUnloock);
            }

        });
    }

    /**
     * Synchronous check: true only when a course with this id exists and its remoteUnlocked value
     * is not 0.
     */
    public boolean isCourseUnlock(int courseId) {
        boolean isCourseUnlock = false;
        List<CourseTable> courseTableList = mCourseTableDao
                .queryBuilder()
                .where(CourseTableDao.Properties.CourseId.eq(Long.valueOf(new Integer(courseId).longValue())))
                .list();

        if (courseTableList != null && courseTableList.size() > 0) {
            CourseTable courseTable = courseTableList.get(0);
            int isPayed = courseTable.getRemoteUnlocked();
            // Any non-zero value counts as unlocked here, while getUnlockCourseNum counts only
            // rows whose value equals 1.
            if (isPayed != 0) isCourseUnlock = true;
            else isCourseUnlock = false;
        } else {
            isCourseUnlock = false;
        }

        return isCourseUnlock;
    }

    /**
     * Stores the zip update time on the first course with this id and emits true; a missing course
     * ends the stream through onError.
     */
    public Observable<Boolean> setCourseFileUpdateTimeById(final int courseId, final Long zipUpdateTime) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                List<CourseTable> courseTableList = mCourseTableDao
                        .queryBuilder()
                        .where(CourseTableDao.Properties.CourseId.eq(Long.valueOf(new Integer(courseId).longValue())))
                        .list();

                CourseTable courseTable = courseTableList.get(0);

                courseTable.setCourseFileUpdateTime(zipUpdateTime);

                mCourseTableDao.update(courseTable);

                e.onNext(true);
            }

        });
    }

    public Observable<Integer> getUnlockCourseNum() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                int num;
                // Counts only courses whose RemoteUnlocked equals exactly 1, then completes.
                List<CourseTable> courseTableList = mCourseTableDao
                        .queryBuilder()
                        .where(CourseTableDao.Properties.RemoteUnlocked.eq(1))
                        .list();
                if (courseTableList != null) {
                    num = courseTableList.size();
                    e.onNext(num);
                } else {
                    e.onNext(0);
                }

                e.onComplete();
            }
        });
    }

    /**
     * Emits the first course whose name matches exactly, then completes.
     */
    public Observable<CourseTable> getCourseByName(final String name) {
        return Observable.create(new ObservableOnSubscribe<CourseTable>() {
            @Override
            public void subscribe(ObservableEmitter<CourseTable> e) throws Exception {
                List<CourseTable> courseTableList = mCourseTableDao
                        .queryBuilder()
                        .where(CourseTableDao.Properties.CourseName.eq(name))
                        .list();
                if (courseTableList != null && courseTableList.size() > 0) {
                    e.onNext(courseTableList.get(0));
                } else {
                    e.onNext(null);
                }
                e.onComplete();
            }
        });
    }

    /**
     * Emits the first course with this id, then completes.
     */
    public Observable<CourseTable> getCourseById(final int course_id) {
        return Observable.create(new ObservableOnSubscribe<CourseTable>() {
            @Override
            public void subscribe(ObservableEmitter<CourseTable> e) throws Exception {
                List<CourseTable> courseTableList = mCourseTableDao
                        .queryBuilder()
                        .where(CourseTableDao.Properties.CourseId.eq(course_id))
                        .list();
                if (courseTableList != null && courseTableList.size() > 0) {
                    e.onNext(courseTableList.get(0));
                } else {
                    e.onNext(null);
                }
                e.onComplete();
            }
        });
    }

    /**
     * Keeps one history row per MWordId: earlier rows with the same id are deleted before the new
     * row is inserted.
     */
    public Observable<Boolean> insertSearchWord(final SearchWord searchWord) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // A null word emits nothing and never completes.
                if (searchWord != null) {
                    List<SearchWord> words = mSearchWordDao.queryBuilder()
                            .where(SearchWordDao.Properties.MWordId.eq(searchWord.getMWordId()))
                            .list();
                    if (words.size() != 0) {
                        for (int i = 0; i < words.size(); i++) {
                            mSearchWordDao.delete(words.get(i));
                        }
                    }
                    mSearchWordDao.insert(searchWord);
                    e.onNext(true);
                }
            }
        });
    }

    /**
     * Emits at most the ten rows with the highest AutoId, newest first by that key; an empty table
     * ends the stream with an error.
     */
    public Observable<List<SearchWord>> getSearchWordList() {
        return Observable.create(new ObservableOnSubscribe<List<SearchWord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchWord>> e) throws Exception {
                List<SearchWord> list = mSearchWordDao.queryBuilder().orderDesc(SearchWordDao.Properties.AutoId)
                        .limit(10).list();
                if (list == null || list.size() == 0) {
                    e.onError(new Throwable("list==null||list.size()==0"));
                } else {
                    e.onNext(list);
                }
            }

        });
    }

    /**
     * Failures are turned into a false value, so subscribers see only true or false, never an
     * error.
     */
    public Observable<Boolean> deleteAllSearchWords() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    mSearchWordDao.deleteAll();
                    e.onNext(true);
                } catch (Exception ex) {
                    e.onNext(false);
                }
            }
        });
    }

    /**
     * Replaces every stored user with this one, so the table holds a single row after a successful
     * call.
     */
    public Observable<Boolean> insertUserToDb(UserTable user) {
        final UserTable userTable = user;
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    mUserTableDao.deleteAll();
                    mUserTableDao.insert(userTable);
                    e.onNext(true);
                } catch (Exception ex) {
                    e.onNext(false);
                }
            }
        });
    }

    public Observable<Boolean> deleteAllUserInDb() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    mUserTableDao.deleteAll();
                    e.onNext(true);
                } catch (Exception ex) {
                    e.onNext(false);
                }
            }
        });
    }

    /**
     * Emits the first user row; an empty table makes get(0) throw and the catch sends that
     * exception as onError.
     */
    public Observable<UserTable> getUserfromDb() {
        return Observable.create(new ObservableOnSubscribe<UserTable>() {
            @Override
            public void subscribe(ObservableEmitter<UserTable> e) throws Exception {
                try {
                    UserTable user = mUserTableDao.queryBuilder().list().get(0);
                    e.onNext(user);
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * Inserts one fragment event, emitting true on success; on failure onError is sent, and the
     * finally block's onComplete is then ignored because the stream has already ended.
     */
    public Observable<Boolean> recordFragmentEvent(final FragmentEvent fragmentEvent) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    mFragmentEventDao.insert(fragmentEvent);
                    e.onNext(true);
                } catch (Exception ex) {
                    // The original exception is logged through KLog, while subscribers get only a
                    // fixed message.
                    e.onError(new Throwable("insert model FragmentEvent error"));
                    KLog.e(ex.getMessage());
                } finally {
                    e.onComplete();
                }
            }
        });
    }

    /**
     * Same insert, emit and complete pattern as recordFragmentEvent, for activity events.
     */
    public Observable<Boolean> recordActivityEvent(final ActivityEvent activityEvent) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    mActivityEventDao.insert(activityEvent);
                    e.onNext(true);
                } catch (Exception ex) {
                    e.onError(new Throwable("insert model ActivityEvent error"));
                    KLog.e(ex.getMessage());
                } finally {
                    e.onComplete();
                }
            }
        });
    }

    /**
     * Same insert, emit and complete pattern as recordFragmentEvent, for practice events.
     */
    public Observable<Boolean> recordPracticeEvent(final PracticeEvent practiceEvent) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    mPracticeEventDao.insert(practiceEvent);
                    e.onNext(true);
                } catch (Exception ex) {
                    e.onError(new Throwable("insert model PracticeEvent error"));
                    KLog.e(ex.getMessage());
                } finally {
                    e.onComplete();
                }
            }
        });
    }

    /**
     * Any exception from deleteAll is thrown out of subscribe and reaches subscribers as onError,
     * unlike deleteAllPracticeEvent.
     */
    public Observable<Boolean> deleteAllActivityEvent() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                mActivityEventDao.deleteAll();
                e.onNext(true);
            }
        });
    }


    /**
     * Emits every stored activity event in one list, with no ordering and no onComplete.
     */
    public Observable<List<ActivityEvent>> getActivityEvent() {
        return Observable.create(new ObservableOnSubscribe<List<ActivityEvent>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ActivityEvent>> e) throws Exception {
                e.onNext(mActivityEventDao.queryBuilder().list());
            }
        });
    }

    /**
     * Clears practice events, turning any failure into a false value.
     */
    public Observable<Boolean> deleteAllPracticeEvent() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    mPracticeEventDao.deleteAll();
                    e.onNext(true);
                } catch (Exception ex) {
                    e.onNext(false);
                }
            }
        });
    }

    /**
     * Builds one PracticeTime from every stored practice event plus three preference values, then
     * deletes all practice events, so a second call finds no exercises.
     */
    public Observable<PracticeTime> getPracticeTime(final int status) {
        return Observable.create(new ObservableOnSubscribe<PracticeTime>() {
            @Override
            public void subscribe(ObservableEmitter<PracticeTime> e) throws Exception {

                PracticeTime practiceTime = new PracticeTime();
                List<PracticeTime.Exercise> exercises = new ArrayList<>();

                // All rows are read with no filter or ordering, in whatever order the query
                // returns them.
                List<PracticeEvent> list = mPracticeEventDao.queryBuilder().list();

                PracticeTime.Exercise exercise;
                PracticeEvent practiceEvent;
                for (int i = 0; i < list.size(); i++) {
                    exercise = new PracticeTime.Exercise();
                    practiceEvent = list.get(i);
                    exercise.setObjectId(practiceEvent.getObjectId());
                    exercise.setPracticePosition(practiceEvent.getPracticeName());
                    exercise.setStartTime(String.valueOf(practiceEvent.getResumeTime()));
                    exercise.setEndTime(String.valueOf(practiceEvent.getPauseTime()));
                    exercise.setUserInput(practiceEvent.getUserInput());
                    // The boolean success flag becomes the text "1" for true and "0" for false.
                    exercise.setStatus(practiceEvent.getIsSuccess() ? "1" : "0");
                    exercises.add(exercise);
                }
                // Top-level object id and start and stop times come from preferences, not from the
                // events.
                practiceTime.setObjectId(PandaApplication.getPrefs().getString("key_course_object_id"));
                practiceTime.setStartTime(PandaApplication.getPrefs().getString("key_practices_start_time"));
                practiceTime.setEndTime(PandaApplication.getPrefs().getString("key_practices_stop_time"));
                practiceTime.setStatus(status);
                practiceTime.setTimeZone(DateUtil.getTimeZoneOffset());
                practiceTime.setExercises(exercises);

                // The table is cleared before the result is emitted.
                mPracticeEventDao.deleteAll();

                e.onNext(practiceTime);
            }

        });
    }

    /**
     * Combines the stored statistics with per-date totals from ACTIVITY_EVENT into one
     * TotalRecord. dayStrike is the number of days since the last record; it drives both the
     * streak and the shift of the seven daily buckets.
     */
    public Observable<TotalRecord> recordData(final int dayStrike) {
        return Observable.create(new ObservableOnSubscribe<TotalRecord>() {
            @Override
            public void subscribe(ObservableEmitter<TotalRecord> e) throws Exception {
                final int lastDayInWeek = 6;
                String key;
                // Starting totals come from preferences; the updated values are only passed into
                // the emitted TotalRecord.
                int totalDays = sPreferenceUtils.getInt("total_days");
                long totalTimes = sPreferenceUtils.getLong("total_times");
                int dayStreak = sPreferenceUtils.getInt("day_streak");

                // day1 is the newest daily bucket and day7 the oldest.
                long day1 = sPreferenceUtils.getLong("day1");
                long day2 = sPreferenceUtils.getLong("day2");
                long day3 = sPreferenceUtils.getLong("day3");
                long day4 = sPreferenceUtils.getLong("day4");
                long day5 = sPreferenceUtils.getLong("day5");
                long day6 = sPreferenceUtils.getLong("day6");
                long day7 = sPreferenceUtils.getLong("day7");

                // count the period's study time
                Cursor cursor = daoSession.getDatabase().rawQuery("select " +
                        ActivityEventDao.Properties.dataProperty.columnName
                        + "," +
                        ActivityEventDao.Properties.activityNameProperty.columnName
                        + "," +
                        "sum(" + ActivityEventDao.Properties.stayDTimeProperty.columnName + ")" + "  as total" +
                        " from ACTIVITY_EVENT" +
                        " group by " + ActivityEventDao.Properties.dataProperty.columnName
                        + ";", null);

                // Maps each date string to its summed stay time; the activity-name column is only
                // logged.
                Map<String, Long> recordMap = new HashMap<>();

                try {

                    if (cursor.moveToFirst()) {// check cursor

                        do {

                            String column1 = cursor.getString(0);// get column1
                            String column2 = cursor.getString(1); // get the column2
                            long column3 = cursor.getLong(2);
                            recordMap.put(column1, column3);
                            key = "x3y:[c1:" + column1 + ",c2:" + column2 + "," + "c3:" + String.valueOf(column3) + "]";
                            KLog.e(key);
                        } while (cursor.moveToNext());

                    }

                } finally {
                    // The cursor is closed even if reading a row throws.
                    cursor.close();
                }


                // Every recorded date counts toward the total time, including dates older than the
                // seven buckets.
                Long currentTime = (long) 0;
                for (String date : recordMap.keySet()) {
                    currentTime = currentTime + recordMap.get(date);
                }

                totalTimes = totalTimes + currentTime;

                // Negative values only log; 0 keeps the streak but makes it at least 1; 1 adds one
                // day; 2 or more resets it to 1.
                if (dayStrike < 0) {
                    KLog.e("recordData(): Date Error");
                } else if (dayStrike == 0) {
                    if (dayStreak == 0)
                        dayStreak = 1;
                } else if (dayStrike == 1) {
                    ++dayStreak;
                } else {
                    dayStreak = 1;
                }

                //total_days
                if (recordMap.keySet().size() == 0) {
                    // With no recorded dates one day is added unless last_time equals the date
                    // string for offset 0.
                    if (!PandaApplication.getPrefs().getString("last_time").equals(DateUtil.getDateAfterDays(0)))
                        totalDays++;
                } else {
                    // The date stored as last_time was already counted, so it is skipped. Dates
                    // {A, B} with last_time B add 1; with last_time C they add 2.
                    if (recordMap.keySet().contains(PandaApplication.getPrefs().getString("last_time"))) {
                        totalDays = totalDays + (recordMap.keySet().size() - 1);
                    } else {
                        totalDays = totalDays + recordMap.keySet().size();
                    }
                }

                // Scans offsets 0 to -6. When last_time matches the date at offset i the streak
                // grows by |i|. When last_time is not among the recorded dates the loop stops at
                // offset 0 with a streak of 1. Example: last_time is two days back and recorded,
                // so the scan goes past 0 and -1 and adds 2 at -2.
                for (int i = 0; i > -7; i--) {
                    if (DateUtil.getDateAfterDays(i).equals(PandaApplication.getPrefs().getString("last_time"))) {
                        dayStreak += Math.abs(i);
                        break;
                    } else {
                        if (!recordMap.keySet().contains(PandaApplication.getPrefs().getString("last_time"))) {
                            dayStreak = Math.abs(i) + 1;
                            break;
                        }
                    }
                }


                // move of day 1 for every dayStrike
                if (dayStrike < 7) {
                    // Each pass moves every bucket one place toward day7, drops the old day7 and
                    // zeroes day1. dayStrike 2 moves old day1 to day3 and old day5 to day7,
                    // leaving day1 and day2 at 0. Negative values run no pass.
                    for (int i = 0; i < dayStrike; i++) {
                        day7 = day6;
                        day6 = day5;
                        day5 = day4;
                        day4 = day3;
                        day3 = day2;
                        day2 = day1;
                        day1 = 0;
                    }
                } else if (dayStrike >= 7) {
                    // Seven or more days have passed, so no stored bucket stays inside the week.
                    day1 = 0;
                    day2 = 0;
                    day3 = 0;
                    day4 = 0;
                    day5 = 0;
                    day6 = 0;
                    day7 = 0;
                }

                // lastDayInWeek - 12 is -6, so day7 gets the total recorded six days back and
                // day1, at offset 0, the total for the date string of offset 0; dates without
                // records add 0.
                day7 += recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 12)) == null ? 0
                        : recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 12));
                day6 += recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 11)) == null ? 0
                        : recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 11));
                day5 += recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 10)) == null ? 0
                        : recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 10));
                day4 += recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 9)) == null ? 0
                        : recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 9));
                day3 += recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 8)) == null ? 0
                        : recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 8));
                day2 += recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 7)) == null ? 0
                        : recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 7));
                day1 += recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 6)) == null ? 0
                        : recordMap.get(DateUtil.getDateAfterDays(lastDayInWeek - 6));

                // Ordered oldest to newest: index 0 is day7 and index 6 is day1.
                long[] daysTimes = new long[]{day7, day6, day5, day4, day3, day2, day1};

                TotalRecord totalRecord = new TotalRecord("", totalDays, totalTimes,
                        dayStreak, daysTimes);

                // Only one value is emitted; onComplete is never called.
                e.onNext(totalRecord);

                // Runs after the emission, so it happens after subscribers downstream have
                // received the record on this thread.
                DayStatsLogger.logStats();
            }

        });
    }

    /**
     * Reads and parses the pinyin course JSON for one post id, returning an empty PinyinCourse
     * instead of null on any exception.
     */
    public PinyinCourse getPinyinCourse(int postId) {
        try {
            // postId 3 gives "course_pinyin/pinyin_data/course_pinyin_post_3.json".
            String courseFileName = "course_pinyin/pinyin_data/"
                    + "course_pinyin_post_" + postId + "." + "json";
            InputStream is;
            // When the application is initialized the file comes from the APK assets; otherwise
            // the relative name is appended directly to getFilesDirPath().
            if (PandaApplication.initialized) {
                is = PandaApplication.getInstance().getAssets().open(courseFileName);
            } else {
                String filesPath = PandaApplication.getFilesDirPath() + courseFileName;
                is = new FileInputStream(filesPath);
            }
            InputStreamReader isr = new InputStreamReader(is);
            try {
                Gson g = new Gson();
                return g.fromJson(new JsonReader(isr), PinyinCourse.class);
            } finally {
                isr.close();
            }
        } catch (Exception e) {
            // Errors are only printed, so callers cannot tell a missing file from an empty course.
            e.printStackTrace();
            return new PinyinCourse();
        }
    }

    /**
     * Loads the stored result once and caches it; a failed load or a null result is replaced by a
     * new empty LevelTestResult, so this never returns null.
     */
    public LevelTestResult getLevelTestResult() {
        if (mLevelTestResult == null) {
            try {
                mLevelTestResult = LevelTestStorage.loadResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mLevelTestResult == null) {
            mLevelTestResult = new LevelTestResult();
        }
        return mLevelTestResult;
    }

    /**
     * Does nothing until getLevelTestResult has created the cached object; otherwise it writes
     * back that same instance, including changes callers made to it.
     */
    public void saveLevelTestResult() {
        if (mLevelTestResult == null) return;
        LevelTestStorage.saveResult(mLevelTestResult);
    }

    /**
     * Returns the shared question cache, creating an empty one when none exists.
     */
    public LevelTestQstCache getLevelTestQstCache() {
        if (mLevelTestQstCache == null) {
            mLevelTestQstCache = new LevelTestQstCache();
        }
        return mLevelTestQstCache;
    }

    /**
     * The next getLevelTestQstCache call starts from a new, empty cache.
     */
    public void cleanTestQstCache() {
        mLevelTestQstCache = null;
    }

    /**
     * Articles of one category, ordered by postOrder descending and then by order ascending.
     */
    public Observable<List<ArticleTable>> getCatArticles(final int categoryId) {
        return Observable.create(new ObservableOnSubscribe<List<ArticleTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ArticleTable>> e) {
                List<ArticleTable> articles = null;
                articles = daoSession.getArticleTableDao()
                        .queryBuilder()
                        .where(ArticleTableDao.Properties.catIdProperty.eq(categoryId))
                        .orderDesc(ArticleTableDao.Properties.postOrderProperty)
                        .orderAsc(ArticleTableDao.Properties.orderProperty)
                        .list();

                // An empty result completes without emitting, so subscribers see no onNext at all.
                if (articles != null && articles.size() > 0) {
                    e.onNext(articles);
                }
                e.onComplete();
            }
        });
    }

    /**
     * Runs at once on the calling thread; a null list is ignored.
     */
    public void saveArticles(List<ArticleTable> articleTables) {
        if (articleTables != null) {
            for (ArticleTable articleTable : articleTables) {
                // insertOrReplace overwrites a stored article with the same key instead of
                // failing.
                daoSession.getArticleTableDao().insertOrReplace(articleTable);
            }
        }
    }

    /**
     * Sets the read flag on every article with this id and saves each one.
     */
    public Observable<Boolean> markTopicRead(final int topicId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                List<ArticleTable> articles = null;
                articles = daoSession.getArticleTableDao()
                        .queryBuilder()
                        .where(ArticleTableDao.Properties.idProperty.eq(topicId))
                        .list();

                if (articles != null && articles.size() > 0) {
                    for (ArticleTable article : articles) {
                        article.setIsRead(true);
                        daoSession.getArticleTableDao().update(article);
                    }
                }
                // Emits true even when no article matched, so the value does not show whether
                // anything changed.
                e.onNext(true);
                e.onComplete();
            }
        });
    }
}
