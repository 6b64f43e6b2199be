/*
 * Holds the author of an audio clip, with an id, a display name and an image path taken from the
 * JSON "images" key. It is parcelled in the order id, name, imgPath, and getName substitutes an
 * empty string when no name was supplied.
 */
package com.zenvelix.chinese.model.bean.dictionary_v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DictWordAuthor implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("images")
    private String imgPath;

    protected DictWordAuthor(Parcel in) {
        id = in.readInt();
        name = in.readString();
        imgPath = in.readString();
    }

    public int getId() {
        return id;
    }

    /**
     * Returns "" instead of null so callers can show the name without a null check; the field
     * itself stays null and is parcelled as null.
     */
    public String getName() {
        return name==null?"":name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public static final Creator<DictWordAuthor> CREATOR = new Creator<DictWordAuthor>() {
        @Override
        public DictWordAuthor createFromParcel(Parcel in) {
            return new DictWordAuthor(in);
        }

        @Override
        public DictWordAuthor[] newArray(int size) {
            return new DictWordAuthor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(imgPath);
    }
}
