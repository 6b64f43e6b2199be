/*
 * Database entity for one course: display data, the zip download with its two MD5 strings, the
 * lock flag, and study and practice progress. Several getters turn a null wrapper into a default:
 * getCourseFileUpdateTime and getRemoteUnlocked write 0 back into the field, while getIsCompleted,
 * getStudyStatus and getHasTopicIntValue return false or 0 and leave the field null. studyStatus
 * holds one of the STATUS_* codes once set, and remoteUnlocked equals UNLOCKED when the course is
 * open.
 */
package com.zenvelix.chinese.model.bean.bean2.beandatabase;

public class CourseTable {

    /**
     * Codes run 1 to 5; the field default of 0, which is also what getStudyStatus returns for
     * null, matches none of them, so a new course has no status yet.
     */
    public static final int STATUS_STUDY = 1; // 学习中
    public static final int STATUS_STUDY_COMPLATED = 2; // 学习完成
    public static final int STATUS_PRACTICE = 3; // 练习中
    public static final int STATUS_PRACTICE_COMPLETED = 4; // 练习完成
    public static final int STATUS_PASS = 5; // 该课程被跳过

    /**
     * Compare with getRemoteUnlocked, which never returns null, so an unset flag reads as 0,
     * locked.
     */
    public static final int UNLOCKED = 1;

    /**
     * Primitive, so it is 0 rather than null until set; getCourseId boxes it into a Long.
     */
    private long courseId; // 课程的id
    private String objectId;
    private Long cateId; // 属于哪个品类
    private String courseName; // 课程名字
    private String courseDesc; // 课程描述
    private String courseLogoPath; // 课程的LOGO
    private String courseSessionBg; // 会话页面背景
    private Integer courseOrder; // 课程排序
    private String coursePrice; // 课程价格
    private String courseWords; // 课程的生词
    private String courseZipUrl; // 课程的 zip文件url
    private String courseNewZipMd5; // zip文件的一个md5值，用于比较文件是否为更新版本
    private String courseOldZipMd5; // zip文件的一个md5值，用于比较文件是否为更新版本
    private Long courseFileUpdateTime = 0L; // 更新文件的时间
    private Integer remoteUnlocked = 0; // 是否解锁 1解锁，0锁定
    private Boolean isCompleted; // 是否练习完成
    private String practicedIds; // 已做的练习题Id
    private Integer studyStatus = 0; // 学习状态，取值见 STATUS_* 常量
    private Integer hasTopic; // 是否有练习题
    /**
     * Neither constructor sets courseCount or inCatOrder; both stay 0 until their setters run.
     */
    private int courseCount;
    private int inCatOrder; // 课程在品类中的顺序


    /**
     * Takes every field except courseCount and inCatOrder; null wrapper arguments replace the 0L
     * and 0 field defaults, which the null-safe getters below then cover.
     */
    public CourseTable(long courseId, String objectId, Long cateId,
            String courseName, String courseDesc, String courseLogoPath,
            String courseSessionBg, Integer courseOrder, String coursePrice,
            String courseWords, String courseZipUrl, String courseNewZipMd5,
            String courseOldZipMd5, Long courseFileUpdateTime,
            Integer remoteUnlocked, Boolean isCompleted, Integer studyStatus,
            String practicedIds, Integer hasTopic) {
        this.courseId = courseId;
        this.objectId = objectId;
        this.cateId = cateId;
        this.courseName = courseName;
        this.courseDesc = courseDesc;
        this.courseLogoPath = courseLogoPath;
        this.courseSessionBg = courseSessionBg;
        this.courseOrder = courseOrder;
        this.coursePrice = coursePrice;
        this.courseWords = courseWords;
        this.courseZipUrl = courseZipUrl;
        this.courseNewZipMd5 = courseNewZipMd5;
        this.courseOldZipMd5 = courseOldZipMd5;
        this.courseFileUpdateTime = courseFileUpdateTime;
        this.remoteUnlocked = remoteUnlocked;
        this.isCompleted = isCompleted;
        this.studyStatus = studyStatus;
        this.practicedIds = practicedIds;
        this.hasTopic = hasTopic;
    }

    /**
     * Leaves cateId and courseOldZipMd5 null and courseFileUpdateTime at 0L, sets isCompleted to
     * false, and takes the lock flag, status and hasTopic as ints so they are never null here; a
     * null courseId throws NullPointerException when unboxed.
     */
    public CourseTable(Long courseId, String objectId, String courseName,
            String courseDesc, String courseLogoPath, String courseSessionBg,
            Integer courseOrder, String coursePrice, String courseWords,
            String courseZipUrl, String courseNewZipMd5, int remoteUnlocked,
            int studyStatus, String practicedIds, int hasTopic) {
        this.courseId = courseId;
        this.objectId = objectId;
        this.courseName = courseName;
        this.courseDesc = courseDesc;
        this.courseLogoPath = courseLogoPath;
        this.courseSessionBg = courseSessionBg;
        this.courseOrder = courseOrder;
        this.coursePrice = coursePrice;
        this.courseWords = courseWords;
        this.courseZipUrl = courseZipUrl;
        this.courseNewZipMd5 = courseNewZipMd5;
        this.remoteUnlocked = remoteUnlocked;
        this.isCompleted = false;
        this.studyStatus = studyStatus;
        this.practicedIds = practicedIds;
        this.hasTopic = hasTopic;
    }

    public CourseTable() {
    }

    public Long getCourseId() {
        return this.courseId;
    }

    /**
     * Unboxes into the primitive field, so null throws NullPointerException.
     */
    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }
    public Long getCateId() {
        return this.cateId;
    }
    public void setCateId(Long cateId) {
        this.cateId = cateId;
    }
    public String getCourseName() {
        return this.courseName;
    }
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
    public String getCourseDesc() {
        return this.courseDesc;
    }
    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }
    public String getCourseLogoPath() {
        return this.courseLogoPath;
    }
    public void setCourseLogoPath(String courseLogoPath) {
        this.courseLogoPath = courseLogoPath;
    }
    public String getCourseSessionBg() {
        return this.courseSessionBg;
    }
    public void setCourseSessionBg(String courseSessionBg) {
        this.courseSessionBg = courseSessionBg;
    }
    public Integer getCourseOrder() {
        return this.courseOrder;
    }
    public void setCourseOrder(Integer courseOrder) {
        this.courseOrder = courseOrder;
    }
    public String getCoursePrice() {
        return this.coursePrice;
    }
    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }
    public String getCourseWords() {
        return this.courseWords;
    }
    public void setCourseWords(String courseWords) {
        this.courseWords = courseWords;
    }
    public String getCourseZipUrl() {
        return this.courseZipUrl;
    }
    public void setCourseZipUrl(String courseZipUrl) {
        this.courseZipUrl = courseZipUrl;
    }
    public String getCourseNewZipMd5() {
        return this.courseNewZipMd5;
    }
    public void setCourseNewZipMd5(String courseMd5) {
        this.courseNewZipMd5 = courseMd5;
    }
    public Long getCourseFileUpdateTime() {
        // Stores 0 back into the field when it is null, so a course built with a null update time
        // reads 0 here and in the field from then on.
        if (courseFileUpdateTime == null) {
            courseFileUpdateTime = 0L;
        }
        return this.courseFileUpdateTime;
    }
    public void setCourseFileUpdateTime(Long zipFileUpdateTime) {
        this.courseFileUpdateTime = zipFileUpdateTime;
    }
    public Integer getRemoteUnlocked() {
        // Same write-back as above: a null flag becomes 0, which differs from UNLOCKED (1), so the
        // course counts as locked.
        if (remoteUnlocked == null) {
            remoteUnlocked = 0;
        }
        return this.remoteUnlocked;
    }
    public void setRemoteUnlocked(Integer remoteUnlocked) {
        this.remoteUnlocked = remoteUnlocked;
    }
    public Boolean getIsCompleted() {
        // Returns false for null without storing it, unlike the two getters above.
        return this.isCompleted == null ? false : this.isCompleted;
    }
    public void setIsCompleted(Boolean isCompleted) {
        this.isCompleted = isCompleted;
    }
    public String getObjectId() {
        return this.objectId;
    }
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    public String getPracticedIds() {
        return this.practicedIds;
    }
    public void setPracticedIds(String practicedIds) {
        this.practicedIds = practicedIds;
    }

    public Integer getStudyStatus() {
        // Returns 0 for null without storing it.
        return this.studyStatus == null ? 0 : this.studyStatus;
    }

    /**
     * A plain int argument such as setStudyStatus(STATUS_PASS) picks this overload; the Integer
     * one below also accepts null, which getStudyStatus reads as 0.
     */
    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }
    public void setStudyStatus(Integer studyStatus) {
        this.studyStatus = studyStatus;
    }
    public Integer getHasTopic() {
        // May return null; getHasTopicIntValue maps null to 0 for numeric use.
        return this.hasTopic;
    }
    public int getHasTopicIntValue() {
        return this.hasTopic == null ? 0 : this.hasTopic.intValue();
    }
    public void setHasTopic(Integer hasTopic) {
        this.hasTopic = hasTopic;
    }
    public String getCourseOldZipMd5() {
        return this.courseOldZipMd5;
    }
    public void setCourseOldZipMd5(String courseOldZipMd5) {
        this.courseOldZipMd5 = courseOldZipMd5;
    }
    /**
     * An int literal call such as setCourseId(5) resolves here, since Java prefers widening to
     * boxing, so it avoids the null unboxing of the Long overload.
     */
    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }
    public int getCourseCount() {
        return this.courseCount;
    }
    public int getInCatOrder() {
        return this.inCatOrder;
    }
    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }
    public void setInCatOrder(int inCatOrder) {
        this.inCatOrder = inCatOrder;
    }
}
