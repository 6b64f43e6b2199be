/*
 * Backs the course list screen by mirroring repository LiveData for a category and its articles
 * into its own LiveData, and by deciding how to open a chosen course. checkCourseUpdate opens a
 * course at once when the unzipped folder's time and the stored md5 pair match. Otherwise
 * needDownload tries the zip bundled in assets, and failing that a network download whose
 * DownloadCallback copies, unzips and then opens the course. loadWordCourse hashes the asset zip
 * and loads a word course through RxJava. setIds must run before openRoute, and onCleared undoes
 * loadCourse's observers and any running download.
 */
package com.zenvelix.chinese.view.page.courselist;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.course.ArticleTable;
import com.zenvelix.chinese.model.bean.wordcourse.WordCourseBean;
import com.zenvelix.chinese.model.course.CourseRepository;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.util.ExceptionLogger;
import com.zenvelix.chinese.util.FileUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.courselist.jump.CourseJump;
import com.zenvelix.chinese.view.page.wordcourse.WordCourseRepository;
import com.zenvelix.chinese.view.page.wordcourse.WordLearnActivivty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CourseListViewModel extends AndroidViewModel {
    /**
     * Values written to loadStateData; NO_NETWORK is set only when a download is needed and the
     * device reports no connection.
     */
    public enum LoadState{
        NORMAL,// 上课操作
        DOWNLOADING,// 下载中
        ERROR,// 下载失败 下载或者解压缩
        NO_NETWORK,
    }
    /**
     * Written by checkCourseUpdate, loadWordCourse and DownloadCallback.
     */
    private MutableLiveData<LoadState> loadStateData = new MutableLiveData<>();
    /**
     * Download percentage from 0 to 100, written only by the active DownloadCallback while it is
     * not cancelled.
     */
    private MutableLiveData<Integer> progressData = new MutableLiveData<>();
    // 课程信息
    private MutableLiveData<CategoryTable> categoryData = new MutableLiveData<>();
    // 文章列表
    private MutableLiveData<List<ArticleTable>> articleListData = new MutableLiveData<>();
    /**
     * The forwarding observers and their sources are kept so onCleared can detach them, since
     * observeForever registrations are not removed by any lifecycle.
     */
    private Observer<CategoryTable> categoryObserver;
    private Observer<List<ArticleTable>> articleObserver;
    private LiveData<List<ArticleTable>> articleSource;
    private LiveData<CategoryTable> categorySource;
    /**
     * Set by setIds and read by openRoute for the level_id and cat_id extras, so setIds must run
     * before a course is opened.
     */
    private int categoryId;
    private int levelId;
    /**
     * The single download in flight, if any; starting a new download cancels the previous callback
     * so it stops writing progress or opening routes.
     */
    private DownloadCallback downloadCallback;

    public CourseListViewModel(Application app) {
        super(app);
    }

    void setIds(int levelId, int categoryId){
        this.levelId = levelId;
        this.categoryId = categoryId;
    }
    MutableLiveData<CategoryTable> getCategoryData(){
        return categoryData;
    }
    MutableLiveData<List<ArticleTable>> getArticleListData(){
        return articleListData;
    }
    MutableLiveData<LoadState> getLoadState(){
        return loadStateData;
    }
    MutableLiveData<Integer> getProgressData(){
        return progressData;
    }
    /**
     * Registers forwarding observers on the repository's article and category LiveData for the
     * given id, re-posting each change into this ViewModel's own LiveData so the screen observes
     * fixed objects. Only the latest pair of observers is remembered, so onCleared detaches only
     * what the last call registered.
     */
    void loadCourse(int id){
        // 加载本地文章列表
        articleObserver = new Observer<List<ArticleTable>>() {
            @Override
            public void onChanged(@Nullable List<ArticleTable> articleTables) {
                articleListData.postValue(articleTables);
            }
        };
        articleSource = CourseRepository.getInstance().loadCourseArticle(id);
        articleSource.observeForever(articleObserver);
        // 加载本地category
        categoryObserver = new Observer<CategoryTable>() {
            @Override
            public void onChanged(@Nullable CategoryTable category) {
                categoryData.postValue(category);
            }
        };
        categorySource = CourseRepository.getInstance().loadCourseList(id);
        categorySource.observeForever(categoryObserver);
    }

    /**
     * 释放数据，防止内存泄露
     */
    @Override
    protected void onCleared() {
        // Each source is guarded separately because loadCourse may never have run, leaving both
        // null.
        if(articleSource != null &&  articleObserver != null){
            articleSource.removeObserver(articleObserver);
        }
        final LiveData<CategoryTable> source = categorySource;
        if (source != null &&  categoryObserver != null){
            source.removeObserver(categoryObserver);
        }
        // Cancelling sets the flag that makes later progress, completion and error callbacks
        // return early instead of writing into this ViewModel.
        if (downloadCallback != null){
            downloadCallback.cancel();
        }
        CourseRepository.getInstance().clean();
    }

    /**
     * 下载zip包并解压缩
     */
    private void startZipDownload(String fileUrl, int lessonId, int position, String oldZipMd5, String newMd5,
                                  String objectId, final CourseTable courseTable){
        // The download goes to a _temp zip beside the final one, and DownloadCallback copies it
        // over the final zip only on completion, so a failed download leaves the previous zip in
        // place.
        String fileName = "course" + lessonId;
        String path = PandaApplication.getFilesDirPath();
        // A null URL ends the request before any callback exists, so loadStateData keeps whatever
        // the caller last set.
        if(fileUrl == null){
            return;
        }
        Log.d("path", path);
        Log.d("fileUrl", fileUrl + "");
        String courseZipPath = path + fileName + "_temp" + ".zip";
        // Only one download may report at a time, so the previous callback is cancelled before it
        // is replaced.
        if (downloadCallback != null){
            downloadCallback.cancel();
        }
        downloadCallback = new DownloadCallback(lessonId, newMd5, position, courseTable, progressData);
        // The repository is addressed by lesson id, and progress and completion come back through
        // downloadCallback.
        Repository.getInstance().downloadCourseZip("" + lessonId, "", courseZipPath, downloadCallback);
    }

    /**
     * Holds per-download state: where the temp and final zips live and which course to open on
     * success. Once cancelled, onProgress, onComplete and onError do no further work, and any
     * callback that sees the task stops it.
     */
    private class DownloadCallback implements ApiRepository.DownloadCallback{
        private int courseId;
        private String newZipMd5;
        private CourseTable courseTable;
        private String fileName;
        private String cacheDir;
        private String tempZipPath;
        private MutableLiveData<Integer> progressCallback;
        private int position;
        private boolean cancelled = false;
        private com.liulishuo.filedownloader.BaseDownloadTask downloadTask;
        public DownloadCallback(int courseId, String newZipMd5, int position, CourseTable courseTable,
                                MutableLiveData<Integer> callback){
            this.courseId = courseId;
            this.newZipMd5 = newZipMd5;
            this.courseTable = courseTable;
            this.progressCallback = callback;
            this.position = position;
            fileName = "course" + courseId;
            cacheDir = PandaApplication.getFilesDirPath();
            tempZipPath = cacheDir + fileName + "_temp" + ".zip";
        }

        /**
         * This may run before the task reference has arrived through onTaskUpdate; then only the
         * flag is set, and stopTaskIfCancelled stops the task on the next callback.
         */
        public void cancel(){
            progressCallback = null;
            cancelled = true;
            if(downloadTask != null){
                downloadTask.pause();
                downloadTask.cancel();
            }
        }

        public void stopTaskIfCancelled(){
            if(cancelled){
                if(downloadTask != null){
                    downloadTask.pause();
                    downloadTask.cancel();
                }
            }
        }

        @Override
        public void onTaskUpdate(com.liulishuo.filedownloader.BaseDownloadTask downloadTask) {
            this.downloadTask = downloadTask;
            stopTaskIfCancelled();
        }

        @Override
        public void onProgress(int downloaded, int total) {
            stopTaskIfCancelled();
            // A total of 0 is skipped to avoid dividing by zero.
            if(total == 0 || progressCallback == null || cancelled){
                return;
            }
            // The product is computed in long so large byte counts do not overflow int; for
            // example, 30,000,000 of 40,000,000 bytes gives 3,000,000,000 / 40,000,000 = 75.
            int p = (int) ((long) downloaded * 100 / total);
            // setValue, unlike postValue, must be called on the main thread.
            progressCallback.setValue(p);
        }

        @Override
        public void onComplete() {
            if(cancelled){
                stopTaskIfCancelled();
                return;
            }
            Repository.getInstance().clearCacheData();
            try {
                // The old final zip is deleted and the temp zip is copied over it. Only a
                // successful copy removes the temp file and unzips, which records newZipMd5 for
                // the unpacked folder.
                FileUtil.deleteFile(cacheDir + fileName + ".zip");
                boolean copyRs = FileUtil.copyFile(tempZipPath, cacheDir + fileName + ".zip");
                if (copyRs) {
                    FileUtil.deleteFile(tempZipPath);
                    unzipCourse(courseId, newZipMd5);
                    loadStateData.setValue(LoadState.NORMAL);
                    // The route is opened only if no cancel arrived while unzipping.
                    if(!cancelled) {
                        openRoute(courseId, position, courseTable);
                    }
                } else if(!cancelled) {
                    loadStateData.setValue(LoadState.NORMAL);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException anywhere in the delete, copy and unzip sequence is reported as
                // ERROR.
                loadStateData.setValue(LoadState.ERROR);
            }

        }

        @Override
        public void onError(Throwable e) {
            // Logs first, then ignores the error if the download was cancelled; otherwise it marks
            // ERROR.
            com.socks.library.KLog.e(e.toString());
            if(cancelled){
                stopTaskIfCancelled();
                return;
            }
            com.socks.library.KLog.e(e.toString());
            loadStateData.setValue(LoadState.ERROR);
        }
    }

    /**
     * 检查内容是否有更新
     */
    void checkCourseUpdate(CourseTable courseTable, int levelId, int courseId, int position) {
        // There are three outcomes: open directly when the unzipped folder is current, open after
        // needDownload prepares local files, or download when the network is up.
        String path = PandaApplication.getFilesDirPath();
        // 先检查文件更新失败的情况
        Long notifiedTime = courseTable.getCourseFileUpdateTime();
        // The folder under the files dir named by courseId has its modification time compared with
        // the update time stored on the course row.
        Long actualTime = FileUtil.getLastModified(path + courseId);
        String oldMd5 = courseTable.getCourseOldZipMd5();
        String newMd5 = courseTable.getCourseNewZipMd5();

        com.socks.library.KLog.d("x3y-[old.md5:" + oldMd5 + ";new.md5:" + newMd5+"]");
        // In the fast path, the folder time equals the stored time and the stored new and old md5
        // match, so existing files are used without unzipping; a null newMd5 never takes this
        // path.
        if(actualTime.equals(notifiedTime) && (newMd5 != null && newMd5.equals(oldMd5))) {
            openRoute(courseId, position, courseTable);
            return;
        }
        // 检查是否需要重新下载
        if(needDownload(courseTable, levelId, oldMd5, newMd5)) {
            boolean isConnected = com.blankj.utilcode.util.NetworkUtils.isConnected();
            if (isConnected) {
                // 下载
                loadStateData.postValue(LoadState.DOWNLOADING);
                // The lesson id comes from courseTable.getCourseId(), not from the courseId
                // parameter.
                startZipDownload(courseTable.getCourseZipUrl(), courseTable.getCourseId().intValue(), position, oldMd5, newMd5,
                        courseTable.getObjectId(),
                        courseTable);
            } else {
                // The log records connectivity re-queried at logging time, together with the zip
                // URL.
                ExceptionLogger.logExceptionInfo(null, "no network|netIsConnected:" +
                        com.blankj.utilcode.util.NetworkUtils.isConnected() + "|zipurl:" + courseTable.getCourseZipUrl(),
                        CourseListViewModel.class.getName());
                loadStateData.setValue(LoadState.NO_NETWORK);
            }
        }else {
            // No download is needed because needDownload has already unzipped, so the course opens
            // now.
            loadStateData.postValue(LoadState.NORMAL);
            openRoute(courseId, position, courseTable);
        }
    }
    public void loadWordCourse(final CourseTable courseTable, final int levelId){
        final int courseId = courseTable.getCourseId().intValue();
        String fileName = "course" + courseId;
        String path = PandaApplication.getFilesDirPath();
        final Long notifiedTime = courseTable.getCourseFileUpdateTime();
        Long actualTime = FileUtil.getLastModified(path + courseId);
        final String oldMd5;
        String newMd5;

        // 检查是否需要重新下载
        newMd5 = FileUtil.computeAssetHash("course/" + fileName + ".zip");
        oldMd5 = courseTable.getCourseOldZipMd5();
        if (StringUtils.isEmpty(newMd5)) {
            ExceptionLogger.logExceptionInfo(null, "asset interest course zip file error|lessonId:" + courseId,
                    CourseListViewModel.class.getName());
            loadStateData.setValue(LoadState.ERROR);
            return;
        }

        boolean needOpenRoute = true;
        // Local files count as current only when the asset hash equals the stored old md5 and the
        // folder has a non-zero time equal to the stored update time; for example, a folder time
        // of 0 forces needOpenRoute to false.
        if (!newMd5.equals(oldMd5) || actualTime == null || actualTime == 0 || !actualTime.equals(notifiedTime)) {
            needOpenRoute = false;
        }

        // Every word course is marked through CourseJump, whether or not its files are current.
        CourseJump.downloadCourse(courseId, levelId);

        // The second argument is true when local files are stale. Loading runs on the io scheduler
        // and results arrive on the main thread, where a null bean or any error sets ERROR and a
        // bean opens the course.
        WordCourseRepository.loadCourseObservable(courseId, !needOpenRoute)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WordCourseBean>() {
                    @Override
                    public void accept(WordCourseBean wordCourseBean) {
                        if (wordCourseBean == null) {
                            loadStateData.postValue(LoadState.ERROR);
                        }else {
                            openWordCourse(courseId, levelId, courseTable, wordCourseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        loadStateData.postValue(LoadState.ERROR);
                    }
                });
    }

    /**
     * 打开新课内容，并记录进入课程的信息
     */
    protected void openWordCourse(int courseId, int levelId, CourseTable courseTable, WordCourseBean wordCourseBean){
        // Saves the course context to preferences, starts the word-learning activity with the
        // loaded bean and route 901, then records the entry. FLAG_ACTIVITY_NEW_TASK is needed
        // because the application context, not an activity, starts it.
        PandaApplication.getPrefs().putInt("key_course_has_topic", courseTable.getHasTopicIntValue());
        String objectId = courseTable.getObjectId();
        Intent intent = new Intent(getApplication(),
                WordLearnActivivty.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("need_show_status_bar",
                false);
        intent.putExtra("route_id",
                901);
        intent.putExtra("word_course_bean", wordCourseBean);
        intent.putExtra("course_id",
                courseId);
        // The level pref takes the levelId parameter, while key_course_cate_id comes from the
        // course row.
        PandaApplication.getPrefs()
                .putInt("key_course_level_id", levelId)
                .putInt("key_course_cate_id", courseTable.getCateId().intValue())
                .putString("key_course_object_id", objectId)
                .putInt("key_course_has_topic", courseTable.getHasTopicIntValue())
                .putInt("key_course_course_id", courseId);
        getApplication().startActivity(intent);
        CourseRepository.getInstance().recordEntryCourse(courseId);
    }
    /**
     * 打开新课内容，并记录进入课程的信息
     */
    public void openRoute(int courseId, int position, CourseTable courseTable){
        // Chooses one of three route ids. When the study status is null or below 4, it uses 105
        // for a course CourseJump marks as a jump course and 102 for any other course. Otherwise
        // it uses 101 with from_page_id 1 for either kind. Level and category extras come from
        // setIds, not from a caller's levelId.
        PandaApplication.getPrefs().putInt("key_course_has_topic", courseTable.getHasTopicIntValue());
        String objectId = courseTable.getObjectId();
        Intent intent = new Intent(getApplication(),
                RouteActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        if(CourseJump.isJumpCourse(courseId)){
            if(courseTable.getStudyStatus() == null || courseTable.getStudyStatus() < 4){
                intent.putExtra("route_id",
                        105);
                intent.putExtra("level_id",
                        levelId);
                intent.putExtra("cat_id",
                        categoryId);
                intent.putExtra("course_id",
                        courseId);
                intent.putExtra("obj_id",
                        objectId);
                intent.putExtra("position",
                        position);
                intent.putExtra("has_topic", courseTable.getHasTopicIntValue());
            } else {
                intent.putExtra("route_id",
                        101);
                intent.putExtra("level_id",
                        levelId);
                intent.putExtra("cat_id",
                        categoryId);
                intent.putExtra("course_id",
                        courseId);
                intent.putExtra("obj_id",
                        objectId);
                intent.putExtra("from_page_id",
                        1);
                intent.putExtra("has_topic", courseTable.getHasTopicIntValue());
                intent.putExtra("position",
                        position);
            }
        }else {
            if(courseTable.getStudyStatus() == null || courseTable.getStudyStatus() < 4){
                intent.putExtra("route_id",
                        102);
                intent.putExtra("level_id",
                        levelId);
                intent.putExtra("cat_id",
                        categoryId);
                intent.putExtra("course_id",
                        courseId);
                intent.putExtra("obj_id",
                        objectId);
                intent.putExtra("position",
                        position);
                intent.putExtra("has_topic", courseTable.getHasTopicIntValue());
            } else {
                intent.putExtra("route_id",
                        101);
                intent.putExtra("level_id",
                        levelId);
                intent.putExtra("cat_id",
                        categoryId);
                intent.putExtra("course_id",
                        courseId);
                intent.putExtra("obj_id",
                        objectId);
                intent.putExtra("from_page_id",
                        1);
                intent.putExtra("has_topic", courseTable.getHasTopicIntValue());
                intent.putExtra("position",
                        position);
            }
        }
        // The entry is recorded after the activity starts, in every branch.
        getApplication().startActivity(intent);
        CourseRepository.getInstance().recordEntryCourse(courseId);
    }

    /**
     * 解压缩zip包
     */
    private void unzipCourse(int id, String md5) {
        // Clears <files>/<id>/ and extracts <files>course<id>.zip into it; for example, id 12
        // unpacks course12.zip into 12/. Deleting first keeps files from an older zip out of the
        // new tree. Paths are appended directly to getFilesDirPath with no separator added.
        String fileName = "course" + id;
        String cacheDir = PandaApplication.getFilesDirPath();
        String courseZipPath = cacheDir + fileName + ".zip";
        FileUtil.deleteDirectory(cacheDir + id + "/");
        new ir.mahdi.mzip.zip.ZipArchive();
        String outputPath = cacheDir + id + "/";
        FileUtil.createDirectory(outputPath);
        ir.mahdi.mzip.zip.ZipArchive.unzip(courseZipPath, outputPath, "");
        com.socks.library.KLog.e("unzip directory: " + outputPath);
        // The md5 and the folder's fresh modification time are handed to the repository with the
        // course id.
        CourseRepository.getInstance().updateFileMessage(id, md5, FileUtil.getLastModified(outputPath));
    }

    /**
     * 内容是否需要被下载
     */
    private boolean needDownload(CourseTable courseTable, int levelId, String oldMd5, String newMd5) {
        // Returns false after unzipping whenever usable files exist locally, and true only when
        // the network is needed.
        final int courseId = courseTable.getCourseId().intValue();
        String fileName = "course" + courseId;
        String cacheDir = PandaApplication.getFilesDirPath();
        boolean needDownload = true;
        com.socks.library.KLog.i("needDownload", "begin:" + System.currentTimeMillis());
        // When the stored md5s differ or the new one is empty, the bundled asset zip is copied
        // over the cached zip and hashed. A hash equal to newMd5 means the asset is the wanted
        // version, so it is unzipped and no download is needed; an empty newMd5 always leads to a
        // download.
        if(StringUtils.isEmpty(newMd5) || !newMd5.equals(oldMd5)){
            String filePath = fileName + ".zip";
            String assetGzPath = "course/" + filePath;
            String zipFilePath = cacheDir + filePath;
            FileUtil.deleteFile(zipFilePath);
            FileUtil.copyAssetToFile(PandaApplication.getInstance(),
                    true, assetGzPath, zipFilePath);
            String zippedMd5 = FileUtil.computeFileHash(new File(zipFilePath));
            if (!StringUtils.isEmpty(newMd5) && newMd5.equals(zippedMd5)){
                needDownload = false;
                CourseJump.downloadCourse(courseId, levelId);
                unzipCourse(courseId, newMd5);
            } else {
                needDownload = true;
            }
        } else {
            // Matching md5s mean the cached zip in the files dir is current, so it is unzipped
            // again without touching assets.
            needDownload = false;
            unzipCourse(courseId, newMd5);
        }
        com.socks.library.KLog.i("needDownload", "end:" + System.currentTimeMillis() + ";needDownload:" + needDownload);
        return needDownload;
    }

}
