/*
 * Model of one example sentence of a word, filled by Gson and passed as a Parcelable. The like
 * flag is stored as the int the JSON sends and exposed as a boolean, so any non-zero value counts
 * as liked. The Parcel constructor reads the seven fields in the same order writeToParcel writes
 * them.
 */
package com.zenvelix.chinese.model.bean.dictionary_v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One example sentence of a word, with its like count and the current user's like flag. Filled by
 * Gson and parcelable.
 */
public class DictWordSentence implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("cn_sentence")
    private String sentenceCn;
    @SerializedName("en_sentence")
    private String sentenceEn;
    @SerializedName("py_sentence")
    private String sentencePy;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("author")
    private DictWordAuthor author;
    /**
     * Kept as an int and not a boolean. isLiked() treats any non-zero value as true, so 2 reads as
     * liked, while setLiked stores only 1 or 0.
     */
    @SerializedName("is_liked")
    private int isLiked = 0;

    public int getId() {
        return id;
    }

    public String getSentenceCn() {
        return sentenceCn;
    }

    public String getSentenceEn() {
        return sentenceEn;
    }

    public String getSentencePy() {
        return sentencePy;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Lets the count change locally together with setLiked, without a refetch.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public DictWordAuthor getAuthor() {
        return author;
    }

    public boolean isLiked() {
        return isLiked != 0;
    }

    public void setLiked(boolean liked) {
        isLiked = liked ? 1 : 0;
    }

    /**
     * Read order must match writeToParcel field by field, or every later value is shifted.
     */
    protected DictWordSentence(Parcel in) {
        id = in.readInt();
        sentenceCn = in.readString();
        sentenceEn = in.readString();
        sentencePy = in.readString();
        likeCount = in.readInt();
        // A null author written by writeParcelable reads back as null.
        author = in.readParcelable(DictWordAuthor.class.getClassLoader());
        // The raw int is copied, so a value such as 2 survives the parcel unchanged.
        isLiked = in.readInt();
    }

    public static final Creator<DictWordSentence> CREATOR = new Creator<DictWordSentence>() {
        @Override
        public DictWordSentence createFromParcel(Parcel in) {
            return new DictWordSentence(in);
        }

        @Override
        public DictWordSentence[] newArray(int size) {
            return new DictWordSentence[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(sentenceCn);
        dest.writeString(sentenceEn);
        dest.writeString(sentencePy);
        dest.writeInt(likeCount);
        dest.writeParcelable(author, flags);
        dest.writeInt(isLiked);
    }

    /**
     * Empty constructor for Gson; isLiked starts at 0.
     */
    public DictWordSentence() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
