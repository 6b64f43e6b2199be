/*
 * Gson-mapped article record with an id, title, slug, description texts, timestamps, view and
 * share counters, author, review and sync values, a category label and a set of image sizes. It
 * mirrors the article metadata of ArticleBean but extends TypedResponse instead of HomeWordBean.
 * As a result it has no word, pinyin or translation fields and no category object, read flag or
 * post ordering.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.base.TypedResponse;

@SuppressWarnings("unused")
public class TopFirstBean extends TypedResponse {
    @SerializedName("id")
    public int id;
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
    @SerializedName("title")
    public String title;
    /**
     * The JSON key category is kept as a label string, which getLabel returns with null turned
     * into an empty string.
     */
    @SerializedName("category")
    public String mLabel;
    @SerializedName("slug")
    public String slug;
    @SerializedName("meta_desc")
    public String metaDesc;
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

    /**
     * With no SerializedName, this binds to the JSON key imagelist. When that key is absent it
     * stays null; when present, each of its size slots starts from TopFirstImage's initializers.
     */
    public TopFirstImage imagelist;


    public String getLabel() {
        return mLabel == null ? "" : mLabel;
    }


}
