/*
 * Loads a category from the local database and hands its name, description, logo path and course
 * list to the view. When a course is started, it either opens the course directly or first
 * downloads the shared course archive. The choice comes from a fixed checksum, the network state,
 * the saved modification time and the local archive's hash. A download writes to a temporary zip
 * through a CourseZipCallback. On completion the callback replaces the stored archive, unpacks it,
 * records the checksum and the directory time, and then opens the course. Only one callback is
 * live: starting another download or calling showProgress cancels the previous one.
 */
package com.zenvelix.chinese.view.page.category;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.NetworkUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.exception.PathConflictException;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiRepository.DownloadCallback;
import com.zenvelix.chinese.util.FileUtil;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryPresenterImpl extends AccountPresenter2 implements CategoryContract.CategoryPresenter {

  /**
   * Nulled by showProgress, so every use in this class checks it first; each download callback
   * holds its own copy, which its cancel clears.
   */
  private CategoryContract.CategoryView view;

  CategoryPresenterImpl(CategoryContract.CategoryView view) {
    this.view = view;

  }


  @SuppressLint("CheckResult")
  @Override
  public void loadCategory(int levelid, int catId, int deviceLevelId) {
    // The query runs on the io scheduler and the result is delivered on the main thread; a null
    // row or a detached view is ignored, and errors are only logged.
    repository.getCategroyInfoFromDb(levelid, catId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer) (o) -> {
          CategoryTable r = (CategoryTable) o;
          if (r == null || view == null) {
            return;
          }
          view.showCategory(r.getCategoryName(), r.getDesc(), r.getCategoryLogoPath(),
              copyCourseList(r.getCourseList()));
        }, (Consumer) (o) -> {
          Throwable v = (Throwable) o;
          KLog.e(v.getMessage());
        });
  }

  /**
   * Returns the given list itself, so the view receives the same list object the category row
   * holds.
   */
  private List<CourseTable> copyCourseList(List<CourseTable> list) {
    return list;
  }

  @Override
  public void startCourse(CourseTable course, int levelid) {
    // Both ids come back boxed and are unboxed here, so a course with a null category or course id
    // throws at this point.
    int catId = course.getCateId().intValue();
    int courseId = course.getCourseId().intValue();

    String strPath = PandaApplication.getFilesDirPath();
    Long updateTime = FileUtil.getLastModified(strPath + "course_pinyin");
    Long oldTime = PandaApplication.getPrefs().getLong("pinyin_update");
    String pinyinZipPath = strPath + "course_pinyin.zip";

    // Courses with this archive checksum skip the download
    String OLDPINYIN = "88cce62d238a0c75a342a77d614b6c5e";
    // initialized set to true means the download is skipped: either the course carries the fixed
    // checksum, or there is no connection and the course opens with whatever is already on disk.
    if (OLDPINYIN.equals(course.getCourseNewZipMd5()) || !NetworkUtils.isConnected()) {
      PandaApplication.initialized = true;
    } else {
      PandaApplication.initialized = false;
    }

    String fileHash = FileUtil.computeFileHash(new File(pinyinZipPath));
    String newFileHash = course.getCourseNewZipMd5();
    // Downloads when any of these hold: the directory's modification time differs from the one
    // saved under pinyin_update, the course has no checksum, or the checksum differs from the
    // local zip's hash. For example, saved time 1000, directory time 1000 and equal hashes lead to
    // openCourse.
    if (!PandaApplication.initialized
        && (!oldTime.equals(updateTime) || newFileHash == null || !newFileHash.equals(fileHash))) {
      if (view != null) {
        view.showLoading();
      }
      course.getCourseId();
      downloadCourseZip(levelid, catId, courseId, newFileHash);
    } else {
      if (view != null) {
        view.openCourse(courseId);
      }
    }
  }

  // region Download course zip
  private void downloadCourseZip(int levelId, int catId, int courseId, String md5) {
    String strPath = PandaApplication.getFilesDirPath();
    String tempZipPath = strPath + "temp.zip";
    // The old callback is cancelled before it is replaced, so its late progress, completion or
    // error events are ignored and no longer reach the view.
    if (zipCallback != null) {
      zipCallback.cancel();
    }
    zipCallback = new CourseZipCallback(courseId, md5, view);
    repository.downloadCourseZip("" + courseId, "" + levelId, tempZipPath, zipCallback);
  }

  private CourseZipCallback zipCallback;

  /**
   * Receives download events for one course. Once cancelled, every later event only stops the
   * task, and the view is never touched again.
   */
  private class CourseZipCallback implements DownloadCallback {

    /**
     * Known only after the first onTaskUpdate; a cancel that arrives earlier cannot stop the task
     * directly, so stopTask reruns on later events.
     */
    private BaseDownloadTask downloadTask;

    private boolean cancelled = false;
    private int courseId;
    private String md5;
    private String baseDir;
    private String tempZipPath;
    private String pinyinZipPath;
    private String pinyinDir;

    private CategoryContract.CategoryView view;

    public CourseZipCallback(int courseId, String md5, CategoryContract.CategoryView view) {
      this.courseId = courseId;
      this.md5 = md5;
      this.view = view;
      this.baseDir = PandaApplication.getFilesDirPath();
      this.tempZipPath = baseDir + "temp.zip";
      this.pinyinZipPath = baseDir + "course_pinyin.zip";
      this.pinyinDir = baseDir + "course_pinyin";
    }


    public void cancel() {
      this.view = null;
      cancelled = true;
      if (downloadTask != null) {
        downloadTask.pause();
        downloadTask.cancel();
      }
    }

    @Override
    public void onTaskUpdate(BaseDownloadTask task) {
      // Stops the task at once if cancel ran before the task was known.
      downloadTask = task;
      stopTask();
    }

    public void stopTask() {
      if (!cancelled) {
        return;
      }
      if (downloadTask != null) {
        downloadTask.pause();
        downloadTask.cancel();
      }
    }

    @Override
    public void onProgress(int soFarBytes, int totalBytes) {
      stopTask();
      // A zero total would divide by zero below, so no progress is reported until the size is
      // known.
      if (totalBytes == 0) {
        return;
      }
      if (view != null && view.isLoading() && !cancelled) {
        // The multiply is done in long so large files don't overflow int; for example, 512 of 2048
        // bytes gives 25.
        view.updateLoadingProgress((int) (soFarBytes * 100L / totalBytes));
      }
    }

    @Override
    public void onComplete() {
      if (cancelled) {
        stopTask();
        return;
      }
      try {
        // 复制修改后的文件内容至原文件
        FileUtil.deleteFile(pinyinZipPath);
        // The old archive is deleted first, then the temp file is copied over it. If the copy
        // fails, loading is hidden and nothing is unpacked.
        if (FileUtil.copyFile(tempZipPath, pinyinZipPath)) {
          FileUtil.deleteFile(tempZipPath);
          FileUtil.deleteDirectory(pinyinDir);
          // The target directory was just emptied, so it holds only the new archive's contents.
          ZipArchive.unzip(pinyinZipPath, pinyinDir, "");
          KLog.e("unzip directory: " + pinyinZipPath);
          // Saves the freshly unpacked directory's time, which is what startCourse compares
          // against on the next start.
          saveMd5(courseId, md5, FileUtil.getLastModified(pinyinDir));
          if (view != null && view.isLoading() && !cancelled) {
            view.openCourse(courseId);
          }
        } else {
          if (view != null) {
            view.hideLoading();
          }
        }

      } catch (IOException e) {
        e.printStackTrace();
        if (view != null && !cancelled) {
          view.hideLoading();
          view.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.data_parse_tip));
        }
      }
    }

    @Override
    public void onError(Throwable e) {
      KLog.e(e.toString());

      // Errors from a cancelled download only stop the task and are never shown.
      if (cancelled) {
        stopTask();
        return;
      }

      KLog.e(e.toString());
      // A PathConflictException (same file already downloading) leaves the loading state as it
      // is and only shows a message. Other errors hide loading and report a network failure.
      if (e instanceof PathConflictException) {
        if (view == null) {
          return;
        }
        view.showErrorMessage("downloading");
      } else {
        if (view != null) {
          view.hideLoading();
          view.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.net_failed_tip));
        }
      }
    }
  }
  // endregion

  // 记录课程最后修改日期
  @SuppressLint("CheckResult")
  private void saveMd5(int courseId, String md5, long time) {
    // Fire-and-forget update of the course row; nothing waits for it, and errors are only logged.
    Repository.getInstance()
        .setCourseOldMd5ById(courseId, md5)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.newThread())
        .subscribe((Consumer) (o) -> {
        }, (Consumer) (o) -> {
          Throwable v = (Throwable) o;
          KLog.e("Update MD5 error " + v);
        });
    // Written right away on the calling thread, possibly before the database update above has
    // finished.
    PandaApplication.getPrefs().putLong("pinyin_update", time);
  }

  @Override
  public void showProgress() {
    // Detaches the view and cancels any live download callback, so later download events can no
    // longer open a course or change the loading state.
    view = null;
    if (zipCallback != null) {
      zipCallback.cancel();
    }
  }

  @Override
  public void setDisplayedCourse(int courseId) {

    // Sends the course id as post_id with status 1; both the result and any error are ignored.
    Map<String, Object> json = new HashMap<>();
    json.put("post_id", courseId);
    json.put("status", 1);

    repository.recordEntryCourse(json).subscribe((Consumer) (o) -> {
    }, (Consumer) (o) -> {
    });

  }
}
