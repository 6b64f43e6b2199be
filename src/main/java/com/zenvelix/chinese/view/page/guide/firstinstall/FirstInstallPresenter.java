/*
 * Coordinates data work for the first-install guide. loadLevels fetches levels on an io thread,
 * saves them locally, and reports them, or null on error, to the view on the main thread.
 * unzipCourse replaces the course directory with the contents of course<id>.zip and records the
 * archive hash and directory time both in fields and through the repository. retryRecordUpdate
 * replays those saved values. queryCourse looks up one course row for the view. CourseDownloadTask
 * is a download callback that moves a finished file into place, unzips it, and hands the course to
 * the view or falls back to the default course. Calling attachView(null) detaches the view and
 * cancels that task.
 */
package com.zenvelix.chinese.view.page.guide.firstinstall;

import android.annotation.SuppressLint;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.data.daogen.ContentSyncHelper;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiRepository.DownloadCallback;
import com.zenvelix.chinese.util.FileUtil;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallContract.FirstInstallPresenterContract;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallContract.FirstInstallView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import ir.mahdi.mzip.zip.ZipArchive;

import java.io.IOException;
import java.util.ArrayList;

public class FirstInstallPresenter extends AccountPresenter2 implements FirstInstallPresenterContract {

    /**
     * May be null after attachView(null), so every callback checks it before use.
     */
    protected FirstInstallView view;
    /**
     * Cancelled when the view is detached.
     */
    protected CourseDownloadTask task;

    /**
     * Last values written by unzipCourse. A null md5 means no unzip has finished yet, and
     * retryRecordUpdate then writes nothing.
     */
    protected String md5 = null;
    protected long fileTime = 0;

    private boolean loading = false;

    public FirstInstallPresenter(FirstInstallView view) {
        super();
        this.view = view;
    }

    /**
     * Passing null drops the view and cancels the download callback so it stops calling the view.
     */
    public void attachView(FirstInstallView view) {
        this.view = view;
        if (view == null && task != null) {
            task.cancel();
        }
    }

    @SuppressLint("CheckResult")
    public void loadLevels() {
        repository.getLevelsInfoFromNet().subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<ArrayList<LevelTable>>() {
                    @Override
                    public void accept(ArrayList<LevelTable> levelTables) throws Exception {
                        handleLevels(levelTables);
                    }
                    // Runs on the io thread before the switch to the main thread. If saving
                    // throws, the error consumer receives the exception and the view is given
                    // null.
                    protected void handleLevels(ArrayList<LevelTable> newLevels) throws Exception {
                        ContentSyncHelper contentSyncHelper = new ContentSyncHelper();
                        contentSyncHelper.saveHierarchy(newLevels);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<LevelTable>>() {
            @Override
            public void accept(ArrayList<LevelTable> levelTables) throws Exception {
                handleLevelsLoaded(levelTables);
            }

            protected void handleLevelsLoaded(ArrayList<LevelTable> levelTables) {
                if (view != null) {
                    view.onLevelsLoaded(levelTables);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleLevelsError(throwable);
            }

            // Failures are reported as a null list, which the fragment treats the same as an empty
            // result.
            protected void handleLevelsError(Throwable e) {
                e.printStackTrace();
                if (view != null) {
                    view.onLevelsLoaded(null);
                }
            }
        });
    }

    /**
     * Download listener for one course archive. The file lands at sourcePath and is then copied to
     * zipDir + zipName + ".zip". unzipCourse reads filesDir + "course" + courseId + ".zip", so
     * those fields have to name that same file.
     */
    private class CourseDownloadTask implements DownloadCallback {

        private int courseId;

        private String md5;
        private String zipDir;
        private String sourcePath;
        private String zipName;
        private FirstInstallView view;
        private FirstInstallPresenter presenter;
        private BaseDownloadTask task;
        private boolean cancelled;
        private CourseTable course;

        /**
         * Clears the view and marks the task cancelled. If the download task is already known, it
         * is paused and cancelled right away.
         */
        public void cancel() {
            this.view = null;
            this.cancelled = true;
            if (task != null) {
                task.pause();
                task.cancel();
            }
        }

        /**
         * Acts only after cancel(). It covers a download task that arrived through onTaskUpdate
         * after cancel() had found it null.
         */
        public void stopTask() {
            if (this.cancelled && task != null) {
                task.pause();
                task.cancel();
            }
        }

        /**
         * Keeps the latest download task so cancel() and stopTask() can stop it.
         */
        @Override
        public void onTaskUpdate(BaseDownloadTask baseDownloadTask) {
            this.task = baseDownloadTask;
        }

        @Override
        public void onProgress(int prog, int total) {
            // Stops a download that was cancelled before its task handle arrived.
            stopTask();
            if (total != 0 && view != null && view.isProgressShowing() && !cancelled) {
                // Widening to long keeps prog * 100 from overflowing int on large files. For
                // example, prog 50 and total 200 give 5000 / 200 = 25 percent.
                view.updateProgress((int) ((long) prog * 100 / total));
            }
        }

        /**
         * A cancelled task only stops the download. Otherwise the file is moved into place and
         * unzipped, and any failure falls back to the default course.
         */
        @Override
        public void onComplete() {
            if (cancelled) {
                stopTask();
                return;
            }
            Repository repository = Repository.getInstance();
            repository.clearCacheData();
            try {
                // Removes the old archive first so the copy writes a fresh file at the path
                // unzipCourse reads.
                FileUtil.deleteFile(zipDir + zipName + ".zip");
                if (FileUtil.copyFile(sourcePath, zipDir + zipName + ".zip")) {
                    FileUtil.deleteFile(sourcePath);
                    presenter.unzipCourse(courseId, md5);
                    // The course is handed over only while the progress dialog is still showing
                    // and the task has not been cancelled.
                    if (view != null && view.isProgressShowing() && !cancelled) {
                        view.onCourseReady(course);
                    }
                } else if (view != null) {
                    // isProgressShowing has to be read before dismissProgress, because dismissing
                    // makes it false. The default course is started only if the dialog had been
                    // showing.
                    boolean showing = view.isProgressShowing();
                    view.dismissProgress();
                    if (showing) {
                        view.startDefaultCourse();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (view != null) {
                    boolean showing = view.isProgressShowing();
                    view.dismissProgress();
                    if (showing) {
                        view.startDefaultCourse();
                    }
                }
            }
        }

        /**
         * Logs the error even for a cancelled task. Then it takes the same fallback as a failed
         * copy.
         */
        @Override
        public void onError(Throwable e) {
            KLog.e(e.toString());
            if (cancelled) {
                stopTask();
                return;
            }
            if (view != null) {
                boolean showing = view.isProgressShowing();
                view.dismissProgress();
                if (showing) {
                    view.startDefaultCourse();
                }
            }
        }
    }

    /**
     * For postid 100, it deletes filesDir + "100/", recreates it, and extracts filesDir +
     * "course100.zip" into it.
     */
    public void unzipCourse(int postid, String newMd5) {
        String fileName = "course" + postid;
        String filesDir = PandaApplication.getFilesDirPath();
        // Wipes the previous extraction so files from an older archive do not remain.
        FileUtil.deleteDirectory(filesDir + postid + "/");

        new ZipArchive();
        String unzipDir = filesDir + postid + "/";
        FileUtil.createDirectory(unzipDir);
        ZipArchive.unzip(filesDir + fileName + ".zip", unzipDir, "");
        KLog.e("unzip directory: " + unzipDir);

        md5 = newMd5;
        // The directory's modification time is taken after extraction and stored with the hash.
        fileTime = FileUtil.getLastModified(unzipDir);
        saveCourseRecord(postid, newMd5, FileUtil.getLastModified(unzipDir));
    }

    /**
     * Repeats the last record write from unzipCourse. It does nothing if no unzip has run in this
     * presenter.
     */
    public void retryRecordUpdate(int postid) {
        if (md5 != null) {
            saveCourseRecord(postid, md5, fileTime);
        }
    }

    /**
     * Starts two independent repository writes, one for the hash and one for the file time. They
     * can finish in either order, success results are ignored, and errors are only logged.
     */
    protected void saveCourseRecord(int postid, String newMd5, long newFileTime) {
        Repository.getInstance().setCourseOldMd5ById(postid, newMd5)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        handleMd5Saved(aBoolean);
                    }

                    protected void handleMd5Saved(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleMd5Error(throwable);
                    }

                    protected void handleMd5Error(Throwable e) throws Exception {
                        KLog.e("Update MD5 error " + e);
                    }
                });

        Repository.getInstance().setCourseFileUpdateTimeById(postid, newFileTime)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        handleFileTimeSaved(aBoolean);
                    }

                    protected void handleFileTimeSaved(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleFileTimeError(throwable);
                    }

                    protected void handleFileTimeError(Throwable e) throws Exception {
                        KLog.e("Update File Time error " + e);
                    }
                });
    }

    /**
     * Results arrive on a new thread. A query error is passed to the view as a null course.
     */
    public void queryCourse(final int postid) {
        Repository.getInstance().getCourseById(postid)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<CourseTable>() {
                    @Override
                    public void accept(CourseTable courseTable) throws Exception {
                        handleCourse(courseTable);
                    }

                    protected void handleCourse(CourseTable courseTable) throws Exception {
                        if (view != null) {
                            view.onCourseLoaded(courseTable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleCourseError(throwable);
                    }

                    protected void handleCourseError(Throwable e) throws Exception {
                        KLog.e("db query fail: " + e);
                        if (view != null) {
                            view.onCourseLoaded(null);
                        }
                    }
                });
    }
}
