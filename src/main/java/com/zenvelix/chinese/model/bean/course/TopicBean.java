package com.zenvelix.chinese.model.bean.course;

import com.google.b.a.c_2;
import com.zenvelix.chinese.view.page.home.dict.bean.TopFirstImage;
import com.zenvelix.chinese.view.page.home.dict.bean.TopicCategory;

/**
 * Most fields are public and can be changed directly, bypassing the few setters. The int fields
 * read 0 when never filled.
 */
public class TopicBean {
    @c_2(a = "id")
    public int id;
    @c_2(a = "order")
    public int order;
    @c_2(a = "parent")
    public int parent;
    @c_2(a = "author_id")
    public int authorId;
    @c_2(a = "author_name")
    public String authorName;
    @c_2(a = "name")
    public String name;
    @c_2(a = "format_date")//发布日期
    public String formatDate;
    @c_2(a = "description")
    public String description;
    @c_2(a = "image")
    public TopFirstImage image;
    @c_2(a = "created_at")//创建日期
    public String createdAt;
    @c_2(a = "updated_at")//上次更新日期
    public String updatedAt;
    @c_2(a = "slug")
    public String slug;
    @c_2(a = "sync_online_server")
    public int syncOnlineServer;
    @c_2(a = "sync_test_server")
    public int syncTestServer;
    @c_2(a = "reviewed")
    public int reviewed;
    @c_2(a = "title")//文章标题
    public String title;

    @c_2(a = "view_count")
    public int viewCount;
    @c_2(a = "share_count")
    public int shareCount;

    @c_2(a = "img_name")
    public String imgName;
    @c_2(a = "meta_desc")
    public String metaDesc;
    @c_2(a = "category")
    public String mLabel;

    /**
     * Package-private with no setter; getCategoryObj returns null unless this was filled.
     */
    @c_2(a = "categoryObj")
    TopicCategory mCategoryObj;

    /**
     * Never returns null: a missing label becomes the empty string. The other String fields are
     * returned as stored.
     */
    public String getLabel() {

        return mLabel == null ? "" : mLabel;
    }

    public TopicCategory getCategoryObj() {
        return mCategoryObj;
    }

    public TopFirstImage getImage() {
        return image;
    }

    public void setImage(TopFirstImage image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }
}
