/*
 * Holds one text description of a word, with Chinese and English versions, plus author, vote and
 * timestamp data decoded by Gson. Only desc and enDesc have getters. The remaining fields are
 * carried only so that they survive parcelling, and the Parcel constructor reads eleven values in
 * the same order writeToParcel writes them.
 */
package com.zenvelix.chinese.model.bean.dictionary_v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DictWordDesc implements Parcelable {

    @SerializedName("id")
    private int id;
    /**
     * The key is the camel-case "wordId", unlike the snake_case keys around it, so the JSON must
     * use that exact spelling to fill word_id.
     */
    @SerializedName("wordId")
    private int word_id;
    /**
     * Declared as Object so Gson accepts any JSON shape here, giving a String, Double, List or Map
     * depending on the value.
     */
    @SerializedName("pinyin")
    private Object pinyin;
    @SerializedName("desc")
    private String desc;
    @SerializedName("en_desc")
    private String enDesc;
    @SerializedName("author_id")
    private int author_id;
    @SerializedName("author_name")
    private String author_name;
    @SerializedName("like")
    private int like;
    @SerializedName("dislike")
    private int dislike;
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("updated_at")
    private String updated_at;
    @SerializedName("add_id")
    private int add_id;

    public String getDesc() {
        return desc;
    }

    public String getEnDesc() {
        return enDesc;
    }

    /**
     * Reads ints and strings in the exact sequence written below, and pinyin has no slot in either
     * method.
     */
    protected DictWordDesc(Parcel in) {
        id = in.readInt();
        word_id = in.readInt();
        desc = in.readString();
        enDesc = in.readString();
        author_id = in.readInt();
        author_name = in.readString();
        like = in.readInt();
        dislike = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        add_id = in.readInt();
    }

    public static final Creator<DictWordDesc> CREATOR = new Creator<DictWordDesc>() {
        @Override
        public DictWordDesc createFromParcel(Parcel in) {
            return new DictWordDesc(in);
        }

        @Override
        public DictWordDesc[] newArray(int size) {
            return new DictWordDesc[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(word_id);
        dest.writeString(desc);
        dest.writeString(enDesc);
        dest.writeInt(author_id);
        dest.writeString(author_name);
        dest.writeInt(like);
        dest.writeInt(dislike);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeInt(add_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
