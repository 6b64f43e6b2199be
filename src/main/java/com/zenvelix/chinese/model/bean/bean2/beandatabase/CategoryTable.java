/*
 * Database entity for one category, holding its fields, the id of the level it belongs to, and a
 * course list loaded on demand. The course list and the delete, refresh and update calls need a
 * DaoSession attached first through __setDaoSession, and throw DaoException without one.
 * getCourseList asks CourseTableDao.findByCateId for this categoryId once and keeps the result
 * until resetCourseList or setCourseList changes it.
 */
package com.zenvelix.chinese.model.bean.bean2.beandatabase;

import com.zenvelix.chinese.data.daogen.CategoryTableDao;
import com.zenvelix.chinese.data.daogen.CourseTableDao;
import com.zenvelix.chinese.data.daogen.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class CategoryTable {
    private Long categoryId; // 品类的id
    private String objectId;
    private Long levelId; // 属于哪一个level
    private String categoryName; // 品类名字
    private String categoryLogoPath; // 品类的LOGO
    private String desc; // 品类描述
    private Integer categoryPostCount; // 品类的帖子总数
    private Integer remoteUnlocked; // 是否全部解锁.
    private Integer categotyOrder; // 品类排序
    /**
     * Null means not loaded; getCourseList fills it and resetCourseList clears it.
     */
    private List<CourseTable> courseList;
    /**
     * Takes int for remoteUnlocked and categotyOrder, boxed into the Integer fields, and leaves
     * levelId null until setLevelId is called.
     */
    public CategoryTable(Long categoryId, String objectId, String categoryName,
            String categoryLogoPath, String desc, Integer categoryPostCount,
            int remoteUnlocked, int categotyOrder) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.objectId = objectId;
        this.categoryLogoPath = categoryLogoPath;
        this.desc = desc;
        this.categoryPostCount = categoryPostCount;
        this.remoteUnlocked = remoteUnlocked;
        this.categotyOrder = categotyOrder;
    }
    /**
     * Leaves every field null, including the DAO session, so the entity starts detached.
     */
    public CategoryTable() {
    }
    /**
     * Sets every column including levelId but attaches no session, so the DAO-backed methods throw
     * until __setDaoSession runs.
     */
    public CategoryTable(Long categoryId, String objectId, Long levelId,
            String categoryName, String categoryLogoPath, String desc,
            Integer categoryPostCount, Integer remoteUnlocked, Integer categotyOrder) {
        this.categoryId = categoryId;
        this.objectId = objectId;
        this.levelId = levelId;
        this.categoryName = categoryName;
        this.categoryLogoPath = categoryLogoPath;
        this.desc = desc;
        this.categoryPostCount = categoryPostCount;
        this.remoteUnlocked = remoteUnlocked;
        this.categotyOrder = categotyOrder;
    }
    public Long getCategoryId() {
        return this.categoryId;
    }
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }
    public Long getLevelId() {
        return this.levelId;
    }
    public void setLevelId(Long levelId) {
        this.levelId = levelId;
    }
    public String getCategoryName() {
        return this.categoryName;
    }
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    public String getCategoryLogoPath() {
        return this.categoryLogoPath;
    }
    public void setCategoryLogoPath(String categoryLogoPath) {
        this.categoryLogoPath = categoryLogoPath;
    }
    public String getDesc() {
        return this.desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public Integer getCategoryPostCount() {
        return this.categoryPostCount;
    }
    public void setCategoryPostCount(Integer categoryPostCount) {
        this.categoryPostCount = categoryPostCount;
    }
    public Integer getRemoteUnlocked() {
        return this.remoteUnlocked;
    }
    public void setRemoteUnlocked(Integer remoteUnlocked) {
        this.remoteUnlocked = remoteUnlocked;
    }
    /**
     * These two transient fields are only set together by __setDaoSession; myDao guards delete,
     * refresh and update, and daoSession guards the course lookup.
     */
    private transient CategoryTableDao myDao;
    private transient DaoSession daoSession;
    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<CourseTable> getCourseList() {
        if (courseList == null) {
            // Reads the field once into a local so the null check and the later call see the same
            // session even if __setDaoSession runs meanwhile.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CourseTableDao targetDao = daoSession.getCourseTableDao();
            // The query runs outside the lock, so two threads may both query; the recheck below
            // keeps whichever result is stored first.
            List<CourseTable> courseListNew = targetDao
                    .findByCateId(categoryId);
            synchronized (this) {
                if (courseList == null) {
                    courseList = courseListNew;
                }
            }
        }
        // Returns the cached list itself, so every caller shares one instance until a reset.
        return courseList;
    }
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCourseList() {
        // Uses the same monitor as the recheck in getCourseList, so a reset cannot fall between
        // that check and its assignment.
        courseList = null;
    }
    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /**
     * Refreshes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
    /** Attaches this entity to a DAO session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both fields become null, and delete, refresh, update
        // and an unloaded getCourseList then throw DaoException.
        myDao = daoSession != null ? daoSession.getCategoryTableDao() : null;
    }
    public void setCourseList(List<CourseTable> courseList) {
        // Sets the cache directly without touching the database; passing null makes the next
        // getCourseList query again.
        this.courseList = courseList;
    }
    public String getObjectId() {
        return this.objectId;
    }
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    public Integer getCategotyOrder() {
        return this.categotyOrder;
    }
    public void setCategotyOrder(Integer categotyOrder) {
        this.categotyOrder = categotyOrder;
    }
}
