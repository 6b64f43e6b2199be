/*
 * Describes one recorded pronunciation clip attached to a word, decoded by Gson from JSON,
 * together with its author, a nested author profile and like and dislike counters. The current
 * user's vote state is stored as two ints and exposed through boolean getters and setters that
 * normalize it to 1 or 0. Like DictWord, the class can be carried in a Parcel, and the Parcel
 * constructor mirrors writeToParcel value by value. The two nested objects are written with
 * writeParcelable, which records the object's class so that readParcelable can rebuild it with the
 * matching class loader.
 */
package com.zenvelix.chinese.model.bean.dictionary_v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DictWordAudio implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("word_id")
    private int wordId;
    @SerializedName("audio")
    private String audioPath;
    @SerializedName("use")
    private int use;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("dislike_count")
    private int dislikeCount;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("add_id")
    private int addId;
    @SerializedName("author")
    private DictWordAuthor author;
    /**
     * A missing "is_liked" key leaves 0, which isLiked() reports as not liked.
     */
    @SerializedName("is_liked")
    public int isLiked = 0;
    @SerializedName("is_disliked")
    public int isDisLiked = 0;
    private AuthorProfileBean author_profile;

    public int getId() {
        return id;
    }

    public int getWordId() {
        return wordId;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public DictWordAuthor getAuthor() {
        return author;
    }

    public int getUse() {
        return use;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * This is the only counter with a setter, so a like count can be updated locally after a vote,
     * but the dislike count cannot.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    /**
     * Any nonzero value counts as liked, so a value of 2 returns true; setLiked then stores 1,
     * which normalizes the value.
     */
    public boolean isLiked() {
        return isLiked != 0;
    }

    public void setLiked(boolean liked) {
        isLiked = liked ? 1 : 0;
    }

    public boolean isDisLiked() {
        return isDisLiked != 0;
    }

    public void setDisLiked(boolean disLiked) {
        isDisLiked = disLiked ? 1 : 0;
    }

    public AuthorProfileBean getAuthor_profile() {
        return author_profile;
    }

    public void setAuthor_profile(AuthorProfileBean author_profile) {
        this.author_profile = author_profile;
    }

    protected DictWordAudio(Parcel in) {
        id = in.readInt();
        wordId = in.readInt();
        audioPath = in.readString();
        // Uses DictWordAuthor's class loader to resolve the class name stored by writeParcelable,
        // and a null author written earlier reads back as null.
        author = in.readParcelable(DictWordAuthor.class.getClassLoader());
        use = in.readInt();
        likeCount = in.readInt();
        dislikeCount = in.readInt();
        createdAt = in.readString();
        updatedAt = in.readString();
        addId = in.readInt();
        // The two vote flags come after addId because writeToParcel writes them there; reading
        // them earlier would load addId into isLiked.
        isLiked = in.readInt();
        isDisLiked = in.readInt();
        author_profile = in.readParcelable(AuthorProfileBean.class.getClassLoader());
    }

    public static final Creator<DictWordAudio> CREATOR = new Creator<DictWordAudio>() {
        @Override
        public DictWordAudio createFromParcel(Parcel in) {
            return new DictWordAudio(in);
        }

        @Override
        public DictWordAudio[] newArray(int size) {
            return new DictWordAudio[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(wordId);
        dest.writeString(audioPath);
        dest.writeParcelable(author, flags);
        dest.writeInt(use);
        dest.writeInt(likeCount);
        dest.writeInt(dislikeCount);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeInt(addId);
        dest.writeInt(isLiked);
        dest.writeInt(isDisLiked);
        dest.writeParcelable(author_profile, flags);
    }

    /**
     * Because this empty constructor exists, Gson can call it, so field initializers such as
     * isLiked = 0 run before JSON values are applied.
     */
    public DictWordAudio() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A nested Parcelable for the "author_profile" object; only id carries an annotation, so the
     * other fields are read from JSON keys spelled exactly like their names.
     */
    public static class AuthorProfileBean implements Parcelable {

        @SerializedName("id")
        private int id;
        private int qa_uid;
        private String qa_uuid;
        private String cn_name;
        private String cn_pinyin;
        private String slug;
        private String avatar;
        private int gender;


        /**
         * getIdX and setIdX read and write the id field, which is filled from the "id" key.
         */
        public int getIdX() {
            return id;
        }

        public void setIdX(int idX) {
            this.id = idX;
        }

        public int getQa_uid() {
            return qa_uid;
        }

        public void setQa_uid(int qa_uid) {
            this.qa_uid = qa_uid;
        }

        public String getQa_uuid() {
            return qa_uuid;
        }

        public void setQa_uuid(String qa_uuid) {
            this.qa_uuid = qa_uuid;
        }

        public String getCn_name() {
            return cn_name;
        }

        public void setCn_name(String cn_name) {
            this.cn_name = cn_name;
        }

        public String getCn_pinyin() {
            return cn_pinyin;
        }

        public void setCn_pinyin(String cn_pinyin) {
            this.cn_pinyin = cn_pinyin;
        }

        public String getSlug() {
            return slug;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public AuthorProfileBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes two ints, then five strings, then gender as an int; the Parcel constructor below
         * reads them back in that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.qa_uid);
            dest.writeString(this.qa_uuid);
            dest.writeString(this.cn_name);
            dest.writeString(this.cn_pinyin);
            dest.writeString(this.slug);
            dest.writeString(this.avatar);
            dest.writeInt(this.gender);
        }

        protected AuthorProfileBean(Parcel in) {
            this.id = in.readInt();
            this.qa_uid = in.readInt();
            this.qa_uuid = in.readString();
            this.cn_name = in.readString();
            this.cn_pinyin = in.readString();
            this.slug = in.readString();
            this.avatar = in.readString();
            this.gender = in.readInt();
        }

        /**
         * readParcelable in the enclosing class finds this CREATOR through the class loader passed
         * to it.
         */
        public static final Parcelable.Creator<AuthorProfileBean> CREATOR = new Parcelable.Creator<AuthorProfileBean>() {
            @Override
            public AuthorProfileBean createFromParcel(Parcel source) {
                return new AuthorProfileBean(source);
            }

            @Override
            public AuthorProfileBean[] newArray(int size) {
                return new AuthorProfileBean[size];
            }
        };
    }
}
