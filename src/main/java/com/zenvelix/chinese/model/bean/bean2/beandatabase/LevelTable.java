package com.zenvelix.chinese.model.bean.bean2.beandatabase;

import com.zenvelix.chinese.data.daogen.CategoryTableDao;
import com.zenvelix.chinese.data.daogen.DaoSession;
import com.zenvelix.chinese.data.daogen.LevelTableDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity for a level. Its categories load lazily through the attached session.
 */
public class LevelTable {

    private Long levelId; // 等级的id
    private String objectId; // 等级的 ObjectID
    /**
     * Public, so it can be changed without going through the setter.
     */
    public Long levelNum; // 等级的数字
    private String levelName; // 等级名字
    private Integer remoteUnlocked; // 是否解锁

    private List<CategoryTable> categoryList; // 等级下的品类列表

    public LevelTable(Long levelId, String objectId, Long levelNum,
            String levelName, Integer remoteUnlocked) {
        this.levelId = levelId;
        this.objectId = objectId;
        this.levelNum = levelNum;
        this.levelName = levelName;
        this.remoteUnlocked = remoteUnlocked;
    }

    public LevelTable() {
    }

    public Long getLevelId() {
        return this.levelId;
    }

    public void setLevelId(Long levelId) {
        this.levelId = levelId;
    }

    public Long getLevelNum() {
        return this.levelNum;
    }

    public void setLevelNum(Long levelNum) {
        this.levelNum = levelNum;
    }

    public String getLevelName() {
        return this.levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Integer getRemoteUnlocked() {
        return this.remoteUnlocked;
    }

    public void setRemoteUnlocked(Integer remoteUnlocked) {
        this.remoteUnlocked = remoteUnlocked;
    }
    private transient LevelTableDao myDao;
    private transient DaoSession daoSession;
    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<CategoryTable> getCategoryList() {
        // The query runs outside the lock. A list stored by another thread in the meantime wins
        // over this result. Throws DaoException when detached.
        if (categoryList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryTableDao targetDao = daoSession.getCategoryTableDao();
            List<CategoryTable> categoryListNew = targetDao
                    .queryByLevelId(levelId);
            synchronized (this) {
                if (categoryList == null) {
                    categoryList = categoryListNew;
                }
            }
        }
        return categoryList;
    }
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCategoryList() {
        // The next getCategoryList call queries again; the database is left unchanged.
        categoryList = null;
    }
    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // delete, refresh and update all need a non-null session set through __setDaoSession.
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
        // Passing null detaches the entity. After that, DAO calls and the first category lookup
        // throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLevelTableDao() : null;
    }
    public void setCategoryList(List<CategoryTable> categoryList) {
        // A list set here is returned without any query until resetCategoryList is called.
        this.categoryList = categoryList;
    }
    public String getObjectId() {
        return this.objectId;
    }
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
