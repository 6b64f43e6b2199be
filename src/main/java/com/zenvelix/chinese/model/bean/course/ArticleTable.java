/*
 * Plain mutable record for one article row, tying it to catId and postId, with a read flag and
 * several separate ordering numbers. It has no JSON annotations; values come in through the full
 * constructor or the setters and go out through getters.
 */
package com.zenvelix.chinese.model.bean.course;

public class ArticleTable {

    /**
     * Declared long while catId and postId are int, so it can hold ids beyond the int range.
     */
    private long id;
    private String slug;
    private String title;
    private int catId;
    private int postId;
    private boolean isRead;
    private int courseOrder;
    private int courseCount;
    private int postOrder;
    private int order;

    /**
     * Leaves every field at its default (0, false or null) so values can be filled in one setter
     * at a time.
     */
    public ArticleTable() {
    }

    /**
     * Sets every field except courseOrder and courseCount, which stay 0 until setCourseOrder and
     * setCourseCount are called.
     */
    public ArticleTable(long id, String slug, String title, int catId, int postId, int postOrder, boolean isRead, int order) {
        this.id = id;
        this.slug = slug;
        this.title = title;
        this.catId = catId;
        this.postId = postId;
        this.postOrder = postOrder;
        this.isRead = isRead;
        this.order = order;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public String getSlug() {
        return this.slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }


    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getCatId() {
        return this.catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }


    public int getPostId() {
        return this.postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getCourseOrder() {
        return courseOrder;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseOrder(int courseOrder) {
        this.courseOrder = courseOrder;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public int getPostOrder() {
        return postOrder;
    }

    public void setPostOrder(int postOrder) {
        this.postOrder = postOrder;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
