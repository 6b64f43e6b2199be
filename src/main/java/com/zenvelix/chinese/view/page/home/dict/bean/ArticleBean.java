/*
 * Gson-mapped article record that adds article metadata, a category, a read flag and an image set
 * to the word fields inherited from HomeWordBean. Public fields are filled straight from JSON
 * keys. Package-private ones are reached through getCategoryObj or transformLocal, which turns the
 * record into an ArticleTable row for local storage.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.course.ArticleTable;

@SuppressWarnings("unused")
public class ArticleBean extends HomeWordBean {
    @SerializedName("format_date")
    public String formatDate;
    @SerializedName("description")
    public String description;
    @SerializedName("img_name")
    public String imgName;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("view_count")
    public int viewCount;
    @SerializedName("parent")
    public int parent;
    @SerializedName("title")
    public String title;
    /**
     * The JSON key category arrives here as a plain label string, while the structured category
     * object comes from categoryObj below.
     */
    @SerializedName("category")
    public String mLabel;
    @SerializedName("slug")
    public String slug;
    @SerializedName("meta_desc")
    public String metaDesc;
    @SerializedName("name")
    public String name;
    @SerializedName("author_name")
    public String authorName;
    @SerializedName("reviewed")
    public int reviewed;
    @SerializedName("order")
    public int order;
    @SerializedName("share_count")
    public int shareCount;
    @SerializedName("author_id")
    public int authorId;
    @SerializedName("sync_online_server")
    public int syncOnlineServer;
    @SerializedName("sync_test_server")
    public int syncTestServer;

    @SerializedName("categoryObj")
    TopicCategory mCategoryObj;
    @SerializedName("is_read")
    boolean read;
    @SerializedName("post_id")
    int postId;
    @SerializedName("post_order")
    int postOrder;

    /**
     * With no SerializedName, Gson binds this to the JSON key imagelist by field name, and it
     * stays null if that key is absent.
     */
    public TopFirstImage imagelist;


    /**
     * Turns a missing category label into an empty string, so callers can use it without a null
     * check.
     */
    public String getLabel() {
        return mLabel == null ? "" : mLabel;
    }

    public TopicCategory getCategoryObj() {
        return mCategoryObj;
    }


    /**
     * Builds the local row from the inherited id plus slug, title, postId, postOrder, read and
     * order. The parent field parsed from JSON is not passed; the caller's parentId goes in its
     * place.
     */
    public ArticleTable transformLocal(int parentId) {
        return new ArticleTable(id, slug, title, parentId, postId, postOrder, read, order);
    }
}
