/*
 * Holds one dictionary entry decoded by Gson from JSON, where each field's key comes from its
 * @SerializedName value rather than its Java name. Sentences, descriptions, audio clips and images
 * are nested as lists of their own Parcelable types. The whole entry can be passed between Android
 * components through a Parcel. The constructor that takes a Parcel must read every value in
 * exactly the order writeToParcel writes it, and only getters and a few setters are exposed to the
 * rest of the app.
 */
package com.zenvelix.chinese.model.bean.dictionary_v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Twenty fields are parcelled, and every declared field has a slot in both writeToParcel and the
 * Parcel constructor.
 */
public class DictWord implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("object_id")
    private String objectId;
    /**
     * JSON keys and Java names differ here ("word" fills wordCn, "py" fills wordPy), so renaming a
     * field is harmless but editing an annotation string changes which JSON key is read.
     */
    @SerializedName("word")
    private String wordCn;
    @SerializedName("py")
    private String wordPy;
    @SerializedName("py_num")
    private String wordPyNum;
    @SerializedName("py_no_num")
    private String py_no_num;
    @SerializedName("audio_url")
    private String audioUrl;
    @SerializedName("radical")
    private String radical;
    @SerializedName("stroke_count")
    private int strokeCount;
    @SerializedName("concat")
    private String concat;
    @SerializedName("writelines")
    private String writelines;
    /**
     * The "details" array fills the sentence list, and each element is parcelled through
     * DictWordSentence.CREATOR.
     */
    @SerializedName("details")
    private List<DictWordSentence> wordSentences;
    @SerializedName("trans")
    private String wordTrans;
    @SerializedName("first_trans")
    private String firstTrans;
    @SerializedName("describes")
    private List<DictWordDesc> wordDesc;
    @SerializedName("audios")
    private List<DictWordAudio> wordAudios;
    @SerializedName("images")
    private List<DictWordImage> images;
    @SerializedName("dict_slug")
    private String dict_slug;
    @SerializedName("word_chars")
    private List<String> word_chars;
    /**
     * The "is_collect" value is kept as an int and travels through the parcel as the final int
     * written and read.
     */
    @SerializedName("is_collect")
    private int isCollent;

    /**
     * Reads values positionally in the same sequence writeToParcel wrote them; for example, the
     * fourth read is wordTrans because the fourth write is wordTrans, and swapping one pair shifts
     * every later value into the wrong field.
     */
    protected DictWord(Parcel in) {
        id = in.readInt();
        wordCn = in.readString();
        wordPy = in.readString();
        wordTrans = in.readString();
        wordPyNum = in.readString();
        firstTrans = in.readString();
        radical = in.readString();
        strokeCount = in.readInt();
        objectId = in.readString();
        concat = in.readString();
        writelines = in.readString();
        py_no_num = in.readString();
        dict_slug = in.readString();
        // A list written as null by writeStringList comes back as null here, so word_chars can be
        // null after unparceling.
        word_chars = in.createStringArrayList();
        audioUrl = in.readString();
        // Each typed list needs its element class's CREATOR to rebuild elements, and a null list
        // written by writeTypedList is recreated as null.
        wordSentences = in.createTypedArrayList(DictWordSentence.CREATOR);
        wordDesc = in.createTypedArrayList(DictWordDesc.CREATOR);
        wordAudios = in.createTypedArrayList(DictWordAudio.CREATOR);
        images = in.createTypedArrayList(DictWordImage.CREATOR);
        isCollent = in.readInt();
    }

    public int getId() {
        return this.id;
    }

    public String getWordCn() {
        return wordCn;
    }

    public String getWordPy() {
        return wordPy;
    }

    public String getWordTrans() {
        return wordTrans;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getFirstTrans() {
        return firstTrans;
    }

    public String getRadical() {
        return radical;
    }

    public int getStrokeCount() {
        return strokeCount;
    }

    public List<DictWordSentence> getWordSentences() {
        return wordSentences;
    }

    /**
     * Replaces the stored list reference with the one passed in; callers that keep mutating their
     * list also change this entry.
     */
    public void setWordSentences(List<DictWordSentence> wordSentences) {
        this.wordSentences = wordSentences;
    }

    public void setWordAudios(List<DictWordAudio> wordAudios) {
        this.wordAudios = wordAudios;
    }

    public void setImages(List<DictWordImage> images) {
        this.images = images;
    }

    public List<DictWordDesc> getWordDesc() {
        return wordDesc;
    }

    public List<DictWordAudio> getWordAudios() {
        return wordAudios;
    }

    public List<DictWordImage> getImages() {
        return images;
    }

    public String getWritelines() {
        return writelines;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getIsCollent() {
        return isCollent;
    }

    public void setIsCollent(int isCollent) {
        this.isCollent = isCollent;
    }

    /**
     * Android uses this to rebuild a DictWord from a Parcel, for example from an Intent extra, and
     * newArray supplies correctly typed arrays.
     */
    public static final Creator<DictWord> CREATOR = new Creator<DictWord>() {
        @Override
        public DictWord createFromParcel(Parcel in) {
            return new DictWord(in);
        }

        @Override
        public DictWord[] newArray(int size) {
            return new DictWord[size];
        }
    };

    /**
     * Writes fields in the fixed sequence the Parcel constructor reads them, so any new field must
     * be added at the same position in both methods; writeTypedList calls each element's own
     * writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(wordCn);
        dest.writeString(wordPy);
        dest.writeString(wordTrans);
        dest.writeString(wordPyNum);
        dest.writeString(firstTrans);
        dest.writeString(radical);
        dest.writeInt(strokeCount);
        dest.writeString(objectId);
        dest.writeString(concat);
        dest.writeString(writelines);
        dest.writeString(py_no_num);
        dest.writeString(dict_slug);
        dest.writeStringList(word_chars);
        dest.writeString(audioUrl);
        dest.writeTypedList(wordSentences);
        dest.writeTypedList(wordDesc);
        dest.writeTypedList(wordAudios);
        dest.writeTypedList(images);
        dest.writeInt(isCollent);
    }

    /**
     * Returns 0 because no file descriptors are carried in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
