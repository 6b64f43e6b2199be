/*
 * Serves course category and topic-article data to the UI as LiveData, reading from a local
 * database repository and an API repository through RxJava. The loads run on the io scheduler and
 * publish on the main thread into two LiveData fields, which are created lazily and then reused,
 * so every caller of a load method gets the same LiveData object. setCourseStatus, updateCachedMd5
 * and markTopicRead edit the held values in place and republish them, so they change nothing until
 * a load has set a value. clean disposes the category subscription and the first article
 * subscription.
 */
package com.zenvelix.chinese.model.course;

import android.arch.lifecycle.MutableLiveData;

import com.socks.library.KLog;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.course.ArticleTable;
import com.zenvelix.chinese.model.bean.course.CourseCatArticles;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.model.source.local.LocalRepository;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseRepository {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static CourseRepository sRepositoryInstance;

    /**
     * Created by the first loadCourseList call; setCourseStatus and updateCachedMd5 change the
     * category it holds in place.
     */
    private MutableLiveData<CategoryTable> mCategoryData;

    /**
     * Created by the first loadCourseArticle call; it is cleared when the category id changes, so
     * articles of another category are never offered as the cached source.
     */
    private MutableLiveData<List<ArticleTable>> mArticleListData;

    /**
     * Category id of the last article load; it starts at 0 and decides whether the held articles
     * belong to the requested category.
     */
    private int mLastCatId = 0;

    private final ApiRepository mRemoteRepository;
    private LocalRepository mLocalRepository;

    /**
     * Subscription handles kept so that a new load or clean can cancel them.
     */
    private Disposable mCategoryLoad;
    private Disposable mArticleLoad;
    private Disposable mArticleRefresh;


    private CourseRepository() {
        this.mRemoteRepository = ApiRepository.getInstance();
        this.mLocalRepository = new LocalRepository();
    }

    /**
     * Creates the instance on the first call, checking for null again inside a lock on
     * Repository.class.
     */
    public static CourseRepository getInstance() {
        if (sRepositoryInstance == null) {
            synchronized (Repository.class) {
                if (sRepositoryInstance == null) {
                    sRepositoryInstance = new CourseRepository();
                }
            }
        }
        return sRepositoryInstance;
    }


    /**
     * Returns the shared LiveData at once; the category read from the database arrives later on
     * the main thread. Each call replaces mCategoryLoad without disposing the earlier
     * subscription, so whichever read finishes last sets the value.
     */
    public MutableLiveData<CategoryTable> loadCourseList(int catId) {
        if (mCategoryData == null) {
            synchronized (CourseRepository.class) {
                if (mCategoryData == null) {
                    mCategoryData = new MutableLiveData<>();
                }
            }
        }
        mCategoryLoad = mLocalRepository.getCategroyInfoFromDb(catId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<CategoryTable>() {
                            @Override
                            public void accept(CategoryTable category) throws Exception {
                                onCategoryLoaded(category);
                            }


                            public void onCategoryLoaded(CategoryTable category) {
                                mCategoryData.setValue(category);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onCategoryError(throwable);
                            }

                            public void onCategoryError(Throwable e) {
                                // Errors are only logged, and the LiveData keeps its previous
                                // value.
                                KLog.e(e.getMessage());
                            }
                        }

                );
        return mCategoryData;
    }

    /**
     * Starts two subscriptions on each call. The first publishes the first list it finds in the
     * held value, the database or the network. The second always fetches from the network, saves
     * the result and publishes it, replacing whatever the first one delivered.
     */
    public MutableLiveData<List<ArticleTable>> loadCourseArticle(int catId) {
        if (mArticleListData == null) {
            synchronized (CourseRepository.class) {
                if (mArticleListData == null) {
                    mArticleListData = new MutableLiveData<>();
                }
            }
        }
        // Cancels both subscriptions from an earlier call, so a slow result for another category
        // cannot overwrite this one.
        if (mArticleLoad != null && !mArticleLoad.isDisposed()) {
            mArticleLoad.dispose();
        }
        if (mArticleRefresh != null && !mArticleRefresh.isDisposed()) {
            mArticleRefresh.dispose();
        }
        // Switching category clears the held list, so the concat below skips the cached source;
        // for example, last id 3 and new id 5 set the value to null and mLastCatId to 5.
        if (mLastCatId != catId) {
            mArticleListData.setValue(null);
            mLastCatId = catId;
        }
        // Take the first list available from the cached data, the local db or the remote source
        mArticleLoad = Observable.concat(
                mArticleListData.getValue() == null ? Observable.empty() : Observable.just(mArticleListData.getValue()),
                mLocalRepository.getCatArticles(catId).subscribeOn(Schedulers.io()),
                mRemoteRepository.getCatTopics(catId)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<CourseCatArticles, List<ArticleTable>>() {
                            @Override
                            public List<ArticleTable> apply(CourseCatArticles courseCatArticles) throws Exception {
                                return toArticleTables(courseCatArticles);
                            }


                            // Concat subscribes to its sources one after another, and firstElement
                            // stops at the first list emitted. This remote step therefore runs
                            // only when neither the held value nor the database emitted anything;
                            // an empty list from the database still counts as a result.
                            public List<ArticleTable> toArticleTables(CourseCatArticles courseCatArticles) {
                                List<ArticleTable> articleTables = new ArrayList<>();
                                // Keeps the server order and tags each table with catId; a null
                                // article list throws here, and the error consumer below receives
                                // it.
                                for (ArticleBean articleBean : courseCatArticles.getArticleList()) {
                                    articleTables.add(articleBean.transformLocal(catId));
                                }
                                return articleTables;
                            }
                        })
                        .doOnNext(new Consumer<List<ArticleTable>>() {
                            @Override
                            public void accept(List<ArticleTable> articleTables) throws Exception {
                                persistArticles(articleTables);
                            }

                            // The converted remote list is saved before it moves on; if saving
                            // throws, nothing is published and the error consumer receives the
                            // exception.
                            public void persistArticles(List<ArticleTable> articleTables) throws Exception {
                                mLocalRepository.saveArticles(articleTables);
                            }
                        })).firstElement()
                .map(new Function<List<ArticleTable>, List<ArticleTable>>() {
                    @Override
                    public List<ArticleTable> apply(List<ArticleTable> articleTables) throws Exception {
                        return passThrough(articleTables);
                    }

                    // Returns the list unchanged.
                    public List<ArticleTable> passThrough(List<ArticleTable> articleTables) {
                        return articleTables;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<List<ArticleTable>>() {
                            @Override
                            public void accept(List<ArticleTable> articles) throws Exception {
                                onArticlesLoaded(articles);
                            }

                            // Runs on the main thread; when the held list was the source, the same
                            // list is set again and observers are notified again.
                            public void onArticlesLoaded(List<ArticleTable> articles) {
                                mArticleListData.setValue(articles);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onArticlesError(throwable);
                            }

                            public void onArticlesError(Throwable e) {
                                // Errors are only printed, and the held value stays as it was.
                                e.printStackTrace();
                            }
                        }

                );

        // Always refresh from the remote source afterwards
        mArticleRefresh = mRemoteRepository.getCatTopics(catId).subscribeOn(Schedulers.io()).map(new Function<CourseCatArticles, List<ArticleTable>>() {
            @Override
            public List<ArticleTable> apply(CourseCatArticles courseCatArticles) throws Exception {
                return toArticleTables(courseCatArticles);
            }


            // Performs the same conversion as the first chain, tagging each table with catId.
            public List<ArticleTable> toArticleTables(CourseCatArticles courseCatArticles) {
                List<ArticleTable> articleTables = new ArrayList<>();
                for (ArticleBean articleBean : courseCatArticles.getArticleList()) {
                    articleTables.add(articleBean.transformLocal(catId));
                }
                return articleTables;
            }
        }).doOnNext(new Consumer<List<ArticleTable>>() {
            @Override
            public void accept(List<ArticleTable> articleTables) throws Exception {
                persistArticles(articleTables);
            }

            // The save runs on the io thread before the list is handed to the main thread.
            public void persistArticles(List<ArticleTable> articleTables) throws Exception {
                mLocalRepository.saveArticles(articleTables);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ArticleTable>>() {
            @Override
            public void accept(List<ArticleTable> articles) throws Exception {
                onArticlesLoaded(articles);
            }

            // Disposes the first chain if it is still running, so a late cached, database or
            // network result cannot overwrite this fresher list.
            public void onArticlesLoaded(List<ArticleTable> articles) {
                if (mArticleLoad != null && !mArticleLoad.isDisposed()) {
                    mArticleLoad.dispose();
                }
                mArticleListData.setValue(articles);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onArticlesError(throwable);
            }

            public void onArticlesError(Throwable e) {
                e.printStackTrace();
            }
        });
        // Returned before either subscription delivers, so observers first see the held value if
        // the category is unchanged, then the first chain's list, then the refreshed list.
        return mArticleListData;
    }

    /**
     * Sends post_id with status 1 through Repository, ignoring both result and error. No scheduler
     * is set and the Disposable is not kept, so the call runs on the thread the returned
     * Observable chooses and cannot be cancelled.
     */
    public void recordEntryCourse(int courseId) {
        Map<String, Object> postParam = new HashMap<>();
        postParam.put("post_id", courseId);
        postParam.put("status", 1);
        Repository.getInstance().recordEntryCourse(postParam).subscribe(new Consumer<RequestResult<ArrayList>>() {
            @Override
            public void accept(RequestResult<ArrayList> arrayListRequestResult) throws Exception {
                onRecorded(arrayListRequestResult);
            }

            public void onRecorded(RequestResult<ArrayList> arrayListRequestResult) {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onRecordError(throwable);
            }

            public void onRecordError(Throwable throwable) {

            }
        });
    }

    /**
     * Updates only the first course whose id matches, mutating the held category in place, then
     * passes that same object to setValue. Does nothing when no category or course list is held.
     */
    void updateCachedMd5(int courseId, String oldMd5, long fileUpdateTime) {
        if (mCategoryData != null && mCategoryData.getValue() != null && mCategoryData.getValue().getCourseList() != null) {
            CategoryTable category = mCategoryData.getValue();
            for (CourseTable course : category.getCourseList()) {
                if (course != null && course.getCourseId() == courseId) {
                    course.setCourseOldZipMd5(oldMd5);
                    course.setCourseFileUpdateTime(fileUpdateTime);
                    // LiveData.setValue notifies observers even when passed the same object, which
                    // is what makes the in-place change visible; it must run on the main thread.
                    mCategoryData.setValue(category);
                    break;
                }
            }
        }
    }

    /**
     * Status only moves upward: a lower or equal status leaves the course alone, while any rise
     * also marks it completed. With status 5 or more, the next non-null course after the match gets
     * remote unlock 1, even if the status did not rise; setValue is called again only when it rose.
     * Example: courses 7, 8, 9 with course 8 at status 3; setCourseStatus(8, 5) sets 8 to 5 and
     * completed, and unlocks 9. If 8 is the last course, nothing is unlocked.
     */
    public void setCourseStatus(int courseId, int status) {
        if (mCategoryData != null && mCategoryData.getValue() != null && mCategoryData.getValue().getCourseList() != null) {
            CategoryTable category = mCategoryData.getValue();
            boolean needUpdate = false;
            boolean unlockNext = false;
            for (CourseTable course : category.getCourseList()) {
                // Null entries never match and never take the unlock.
                if (course == null) continue;
                if (unlockNext) {
                    // Unlock the course following the finished one
                    course.setRemoteUnlocked(1);
                    break;
                } else if (course.getCourseId() == courseId) {
                    if (status > course.getStudyStatus()) {
                        course.setIsCompleted(true);
                        course.setStudyStatus(status);
                        needUpdate = true;
                    }
                    if (status >= 5) {
                        unlockNext = true;
                        // Moves on to the next course, which the unlockNext branch above handles.
                        continue;
                    } else {
                        break;
                    }

                }
            }
            if (needUpdate) {
                // Re-sets the same category object to notify observers; setValue requires the main
                // thread, so this method must be called there.
                mCategoryData.setValue(mCategoryData.getValue());
            }
        }
    }

    public void markTopicRead(int topicId) {
        if (mArticleListData != null && mArticleListData.getValue() != null) {
            List<ArticleTable> articles = mArticleListData.getValue();
            // Every held article with that id is marked, because the loop does not stop at the
            // first match.
            for (ArticleTable a : articles) {
                if (a.getId() == topicId) {
                    a.setIsRead(true);
                }
            }
            // postValue may be called from any thread and delivers later on the main thread;
            // several posts before delivery collapse into the last one.
            mArticleListData.postValue(articles);
        }
        // The database is updated even when no articles are held, so the read state survives into
        // the next load; its result and any error are ignored.
        mLocalRepository.markTopicRead(topicId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                onMarked(aBoolean);
            }

            public void onMarked(Boolean marked) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onMarkError(throwable);
            }

            public void onMarkError(Throwable throwable) {
            }
        });
    }

    /**
     * The held category changes first, synchronously, whether or not the database writes succeed.
     * The MD5 and the update time are two independent writes with no order between them; either
     * can fail alone, and failures only go to KLog.e.
     */
    public void updateFileMessage(int courseId, String oldMd5, long fileUpdateTime) {
        // Calls setValue synchronously whenever a matching course is held, so this method must be
        // called on the main thread.
        updateCachedMd5(courseId, oldMd5, fileUpdateTime);
        // The empty callbacks are delivered on a new thread instead of the main thread; nothing
        // they do touches the LiveData.
        Repository.getInstance().setCourseOldMd5ById(courseId, oldMd5).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        onMd5Updated(aBoolean);
                    }

                    public void onMd5Updated(Boolean aBoolean) {
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onMd5Error(throwable);
                    }

                    public void onMd5Error(Throwable throwable) throws Exception {
                        KLog.e("Update MD5 error " + throwable);
                    }
                });

        Repository.getInstance().setCourseFileUpdateTimeById(courseId, fileUpdateTime).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        onTimeUpdated(aBoolean);
                    }

                    public void onTimeUpdated(Boolean aBoolean) {

                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onTimeError(throwable);
                    }

                    public void onTimeError(Throwable throwable) throws Exception {
                        KLog.e("Update File Time error " + throwable);
                    }
                }
        );
    }

    /**
     * Disposes the category load and the first article chain. mArticleRefresh is not disposed, and
     * both LiveData objects and their values are kept, so a later load reuses them.
     */
    public void clean() {
        if (mCategoryLoad != null && !mCategoryLoad.isDisposed()) {
            mCategoryLoad.dispose();
        }
        if (mArticleLoad != null && !mArticleLoad.isDisposed()) {
            mArticleLoad.dispose();
        }
    }
}
