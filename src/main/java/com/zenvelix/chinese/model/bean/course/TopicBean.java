/*
 * Maps one topic entry from JSON through Gson keys: author, dates kept as text, counters, and a
 * nested image and category object. Most fields are public and read directly; getters and setters
 * cover only a few.
 */
package com.zenvelix.chinese.model.bean.course;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.view.page.home.dict.bean.TopFirstImage;
import com.zenvelix.chinese.view.page.home.dict.bean.TopicCategory;

public class TopicBean {
    @SerializedName("id")
    public int id;
    @SerializedName("order")
    public int order;
    @SerializedName("parent")
    public int parent;
    @SerializedName("author_id")
    public int authorId;
    @SerializedName("author_name")
    public String authorName;
    @SerializedName("name")
    public String name;
    /**
     * The date strings are kept as the server sends them; nothing here parses them.
     */
    @SerializedName("format_date")//发布日期
    public String formatDate;
    @SerializedName("description")
    public String description;
    @SerializedName("image")
    public TopFirstImage image;
    @SerializedName("created_at")//创建日期
    public String createdAt;
    @SerializedName("updated_at")//上次更新日期
    public String updatedAt;
    @SerializedName("slug")
    public String slug;
    @SerializedName("sync_online_server")
    public int syncOnlineServer;
    @SerializedName("sync_test_server")
    public int syncTestServer;
    @SerializedName("reviewed")
    public int reviewed;
    @SerializedName("title")//文章标题
    public String title;

    @SerializedName("view_count")
    public int viewCount;
    @SerializedName("share_count")
    public int shareCount;

    @SerializedName("img_name")
    public String imgName;
    @SerializedName("meta_desc")
    public String metaDesc;
    /**
     * The category key maps to a plain string, while categoryObj below holds the structured form.
     */
    @SerializedName("category")
    public String mLabel;

    /**
     * Package-private, unlike the public fields, so outside code reaches it only through
     * getCategoryObj.
     */
    @SerializedName("categoryObj")
    TopicCategory mCategoryObj;

    /**
     * Turns a missing category into an empty string so callers can use the label without a null
     * check.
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
