/*
 * Copies, unpacks and parses word course files in the app's files directory. loadCourseObservable
 * ties the steps together: it copies the course zip out of assets, wipes and unzips it into a
 * folder named after the course id, then parses that folder's lesson JSON and builds its question
 * list. Animation and audio paths are resolved under the folder 100/. preloadAnimations starts
 * Lottie loads for an object's String fields that point into anim/.
 */
package com.zenvelix.chinese.view.page.wordcourse;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.wordcourse.WordCourseBean;
import com.zenvelix.chinese.util.FileUtil;
import com.zenvelix.chinese.util.LessonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Field;

public class WordCourseRepository {


    public static String getResourcePath(String fileName) {
        // For fileName anim/a.json this gives the files directory path followed by
        // 100/anim/a.json.
        return PandaApplication.getFilesDirPath() + "100/" + fileName;
    }

    public static String readResourceText(String fileName) {
        return LessonUtils.readFileToString(getResourcePath(fileName));
    }

    /**
     * For course 7 this reads course7.zip in the files directory and extracts it into 7/. The old
     * folder is deleted first, so files from an earlier unpack do not remain.
     */
    public static void unzipCourse(int courseId) {
        String filesDir = PandaApplication.getFilesDirPath();
        String zipPath = filesDir + String.format("course%d.zip",
                courseId);
        String unzipDir = filesDir + courseId + "/";
        new ir.mahdi.mzip.zip.ZipArchive();
        FileUtil.deleteDirectory(unzipDir);
        FileUtil.createDirectory(unzipDir);
        ir.mahdi.mzip.zip.ZipArchive.unzip(zipPath, unzipDir, "");
        com.socks.library.KLog.e("unzip directory: " + unzipDir);
    }

    /**
     * Copies the asset course/courseN.zip to courseN.zip in the files directory; nothing is
     * fetched over a network here.
     */
    public static void downloadCourse(int courseId) {
        String target = PandaApplication.getFilesDirPath() + String.format("course%d.zip",
                courseId);
        String fileName = "course/" + String.format("course%d.zip",
                courseId);
        FileUtil.copyAssetToFile(PandaApplication.getInstance(), true, fileName, target);
    }

    public static WordCourseBean loadWordCourse(int courseId) {
        // For course 7 the JSON path is 7/lesson7.json under the files directory. A null result is
        // treated as an error by loadCourseObservable.
        String jsonPath = PandaApplication.getFilesDirPath() + courseId + "/" + String.format("lesson%d.json", courseId);
        return LessonUtils.parseWordCourseBean(jsonPath);
    }

    public static Observable<WordCourseBean> loadCourseObservable(final int courseId, final boolean
            download) {
        return Observable.create(new ObservableOnSubscribe<WordCourseBean>() {
            @Override
            public void subscribe(ObservableEmitter<WordCourseBean> emitter) throws Exception {
                // Runs on each subscription, so every subscription with download set copies and
                // unzips the course again before parsing. Exceptions thrown in these steps reach
                // onError through Observable.create.
                if (download) {
                    downloadCourse(courseId);
                    unzipCourse(courseId);
                }
                WordCourseBean wordCourse = loadWordCourse(courseId);
                if (wordCourse != null) {
                    // The question list is built before the bean is emitted, so subscribers can
                    // read getQstList directly.
                    wordCourse.initQstList();
                    emitter.onNext(wordCourse);
                } else {
                    emitter.onError(new Exception("word course is null"));
                }
            }
        });
    }

    public static String preloadAnimations(Object object, Class<?> clazz) {
        if (object == null) {
            return "";
        }
        // Only fields declared on clazz itself are read, not inherited ones; a null object returns
        // at once.
        Field[] fields = clazz.getDeclaredFields();
        try {

            for (Field field : fields) {
                field.setAccessible(true);
                Object val = field.get(object);
                if (null == val) continue;
                if (val instanceof String) {
                    String path = (String) val;
                    // Starts a load with no view and no callback, so the only effect is Lottie
                    // parsing that file.
                    if (path.startsWith("anim/")) {
                        LottieAnimationHelper.loadAnimation(null, path, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
        }

        // Always returns the empty string. An IllegalAccessException ends the scan of the
        // remaining fields.
        return "";
    }



}
