/*
 * Gson-mapped category record with an id, slug, name, description, two image URLs, a parent id,
 * timestamps, a sort order and a topic count, on top of the fields inherited from TypedResponse.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.base.TypedResponse;

public class CategoryBean extends TypedResponse {
    @SerializedName("id")
    public int id;
    @SerializedName("slug")
    public String slug;
    @SerializedName("image")
    public String image;
    @SerializedName("description")
    public String description;
    @SerializedName("name")
    public String name;
    @SerializedName("image_small")
    public String imageSmall;
    @SerializedName("parent")
    public int parent;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("order")
    public int order;
    /**
     * Unlike the other fields, this one keeps the JSON key spelling as its Java name.
     */
    @SerializedName("topic_count")
    public int topic_count;

}
