/*
 * Model of one photo of a word, filled by Gson and passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor move the same seven fields in the same order: id,
 * imgPath, image, viewCount, likeCount, author, isLiked. The like flag is a public field, and only
 * the two counts have setters, so local updates after a view or like go through those.
 */
package com.zenvelix.chinese.model.bean.dictionary_v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.qa.Images;

/**
 * One user photo of a word: full-size path, thumbnails, counts and the current user's like flag.
 * Filled by Gson and parcelable.
 */
public class DictWordImage implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("img_path")
    private String imgPath;
    @SerializedName("image")
    private Images image;
    @SerializedName("view_count")
    private int viewCount;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("author")
    private DictWordAuthor author;
    /**
     * Public and without a setter, so callers flip the flag directly. It is false when the key is
     * absent.
     */
    @SerializedName("is_liked")
    public boolean isLiked;

    public int getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public Images getImage() {
        return image;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * Lets a count change in place without refetching the whole object.
     */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public DictWordAuthor getAuthor() {
        return author;
    }

    /**
     * Must read in exactly the order writeToParcel writes. A field added in one place but not the
     * other shifts every later read.
     */
    protected DictWordImage(Parcel in) {
        id = in.readInt();
        imgPath = in.readString();
        // Images travels as a Serializable, so the value read back must be cast. It works only if
        // Images implements Serializable.
        image = (Images) in.readSerializable();
        viewCount = in.readInt();
        likeCount = in.readInt();
        // The class loader is needed to rebuild the author. A null author written by
        // writeParcelable reads back as null.
        author = in.readParcelable(DictWordAuthor.class.getClassLoader());
        // The flag crosses the parcel as an int: 1 for true, 0 for false.
        isLiked = in.readInt() != 0;
    }

    public static final Creator<DictWordImage> CREATOR = new Creator<DictWordImage>() {
        @Override
        public DictWordImage createFromParcel(Parcel in) {
            return new DictWordImage(in);
        }

        @Override
        public DictWordImage[] newArray(int size) {
            return new DictWordImage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(imgPath);
        dest.writeSerializable(image);
        dest.writeInt(viewCount);
        dest.writeInt(likeCount);
        dest.writeParcelable(author, flags);
        dest.writeInt(isLiked ? 1 : 0);
    }

    /**
     * Empty constructor for Gson; every field keeps its default until parsing fills it.
     */
    public DictWordImage() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here holds a file descriptor.
        return 0;
    }
}
