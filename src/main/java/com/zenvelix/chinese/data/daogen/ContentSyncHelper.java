/*
 * Copies a downloaded tree of levels, each holding categories that hold courses, into the level,
 * category and course tables, stamping each child with its parent's id along the way.
 * saveHierarchy flattens the tree and replaces the three tables wholesale. saveLevel,
 * saveCategories and saveCourses instead walk down one level and insert or replace row by row.
 * Both paths carry the stored zip hash, file update time and completion flag of a course that
 * already exists over to its incoming copy, so a content refresh keeps download and progress
 * state. The three DAOs come from the application's session, fetched once when the helper is
 * built.
 */
package com.zenvelix.chinese.data.daogen;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class ContentSyncHelper {

    /**
     * Read from the application instance at construction, so that instance must already hold a
     * session when the helper is created.
     */
    private DaoSession session = PandaApplication.getInstance().getDaoSession();

    private LevelTableDao levelDao = session.getLevelTableDao();

    private CategoryTableDao categoryDao = session.getCategoryTableDao();

    private CourseTableDao courseDao = session.getCourseTableDao();

    /**
     * Fills the two output lists in tree order, setting each category's level id and each course's
     * category id from its parent, and skipping null levels, categories and courses. Courses are
     * gathered only inside the categoryList branch, so a null categoryList collects no courses
     * either. Example: level 3 holding category 10 with courses 100 and 101 yields categoryList
     * [10, levelId 3] and courseList [100, 101, each cateId 10].
     */
    protected void flattenHierarchy(
            List<LevelTable> hierarchy
            , List<CategoryTable> categoryList
            , List<CourseTable> courseList) {

        if (hierarchy == null) return;

        for (LevelTable level : hierarchy) {

            if (level == null) continue;

            for (CategoryTable category : level.getCategoryList()) {
                if (category == null) continue;

                if (categoryList != null) {
                    category.setLevelId(level.getLevelId());
                    categoryList.add(category);

                    for (CourseTable course : category.getCourseList()) {

                        if (course == null) continue;
                        if (courseList != null) {
                            course.setCateId(category.getCategoryId());
                            courseList.add(course);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears and rewrites levels, then categories, then courses; a failing insert is logged and
     * the next table is still processed.
     */
    public void saveHierarchy(List<LevelTable> hierarchy) {

        if (hierarchy == null) return;

        List<CategoryTable> categoryList = new ArrayList<>();
        final List<CourseTable> newCourseList = new ArrayList<>();

        flattenHierarchy(hierarchy, categoryList, newCourseList);

        levelDao.deleteAll();
        try {
            levelDao.insertInTx(hierarchy);
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }

        categoryDao.deleteAll();
        try {
            categoryDao.insertInTx(categoryList);
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }

        // Read before courseDao.deleteAll() so the zip hash, file update time and completion flag of each
        // existing course can be copied onto the matching new course.
        List<CourseTable> oldCourseList = courseDao.queryBuilder().list();

        for (CourseTable newCourse : newCourseList) {
            CourseTable oldCourse = findCourseById(oldCourseList, newCourse.getCourseId());
            if (oldCourse != null) {
                newCourse.setCourseOldZipMd5(oldCourse.getCourseOldZipMd5());
                newCourse.setCourseFileUpdateTime(oldCourse.getCourseFileUpdateTime());
                newCourse.setIsCompleted(oldCourse.getIsCompleted());
            }
        }

        // The delete and the insert share one transaction, so a failed insert keeps the old
        // courses with their download and completion state.
        try {
            session.runInTx(new Runnable() {
                @Override
                public void run() {
                    courseDao.deleteAll();
                    courseDao.insertInTx(newCourseList);
                }
            });
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * Linear scan that returns the first course whose id equals courseId, or null when the list is
     * null or nothing matches. The Long id is unboxed for the comparison, so equal values match
     * even when they are distinct Long objects. Null ids are skipped first because unboxing them
     * would throw. Example: ids [null, 5, 7] with courseId 7 skip the first, pass 5 and return the
     * third.
     */
    public CourseTable findCourseById(List<CourseTable> courseList, long courseId) {

        if (courseList == null) return null;

        for (CourseTable course : courseList) {
            if (course == null) continue;

            if (course.getCourseId() == null) continue;

            if (course.getCourseId() == courseId) {
                return course;
            }
        }

        return null;
    }

    public void saveLevel(LevelTable level) {
        // Whether a row with this level id already exists decides between a plain insert and
        // insertOrReplace; an insert failure is only logged and the categories are still saved.
        if (levelDao.queryBuilder().where(LevelTableDao.Properties.LevelId.eq(level.getLevelId())).list().size() == 0) {
            try {
                levelDao.insert(level);
            } catch (Exception e) {
                KLog.e(e.getMessage());
            }
        } else {
            levelDao.insertOrReplace(level);
        }

        List<CategoryTable> categoryList = level.getCategoryList();
        saveCategories(level.getLevelId(), categoryList);
    }

    public void saveCategories(Long LevelId, List<CategoryTable> categoryList) {
        // Each category gets the level id before it is written, and its courses are saved right
        // after it under that category's id.
        for (int i = 0; i < categoryList.size(); i++) {
            CategoryTable categoryTable = categoryList.get(i);
            List<CategoryTable> categoryTableList = categoryDao.queryBuilder().where(CategoryTableDao.Properties.categoryId.eq(categoryTable.getCategoryId())).list();
            categoryTable.setLevelId(LevelId);
            if (categoryTableList.size() == 0) {
                try {
                    categoryDao.insert(categoryTable);
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                    e.printStackTrace();
                }
            } else
                categoryDao.insertOrReplace(categoryTable);

            List<CourseTable> courseTableList = categoryTable.getCourseList();
            saveCourses(categoryTable.getCategoryId(), courseTableList);
        }
    }

    public void saveCourses(Long CategoryId, List<CourseTable> courseTableList) {
        for (int i = 0; i < courseTableList.size(); i++) {

            CourseTable courseTable = courseTableList.get(i);

            // A non-empty result means the course was stored before, and its state is then copied
            // from the first match.
            List<CourseTable> oldCourse = courseDao.queryBuilder().where(CourseTableDao.Properties.CourseId.eq(courseTable.getCourseId())).list();
            courseTable.setCateId(CategoryId);

            if (oldCourse.size() == 0) {
                try {
                    // A course seen for the first time starts with file update time 0.
                    courseTable.setCourseFileUpdateTime(0L);
                    courseDao.insert(courseTable);
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                    e.printStackTrace();
                }

            } else {
                // Must not lose these fields.
                courseTable.setCourseOldZipMd5(oldCourse.get(0).getCourseOldZipMd5());
                courseTable.setCourseFileUpdateTime(oldCourse.get(0).getCourseFileUpdateTime());
                courseTable.setIsCompleted(oldCourse.get(0).getIsCompleted());

                courseDao.insertOrReplace(courseTable);
            }
        }
    }
}
