/*
 * Holds one course's content as Gson fills it from JSON, and each @SerializedName gives the JSON
 * key a field is read from. CourseBean carries the course's own values, one list per exercise kind
 * (each typed by a nested static class) and two blocks of the same Practice type. Answer classes
 * sit inside the exercise class that owns them, so the two classes named AnswerBean differ and
 * must be qualified by their outer class. Values arrive only through deserialization, apart from
 * three setters. A key missing from the JSON leaves an object field null and an int field 0,
 * because no field has an initializer.
 */
package com.zenvelix.chinese.model.bean.bean2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the parsed tree: Gson builds one instance per course object and then fills every nested
 * list and block from the matching JSON key in the same pass.
 */
public class CourseBean {
    /**
     * String identifier kept apart from the int courseId read from "id"; every bean in this file
     * except Practice and PracticeOption carries the same object_id and int pair, so code that
     * looks items up must pick which of the two keys it matches on.
     */
    @SerializedName("object_id")
    private String objectId;
    /**
     * Read as an int, so a missing "id" yields 0 and can't be told apart from a real 0, while a
     * non-numeric JSON value makes Gson fail the whole parse rather than just this field.
     */
    @SerializedName("id")
    private int courseId;
    @SerializedName("name")
    private String courseName;
    @SerializedName("description")
    private String courseDesc;
    /**
     * Logo and session background are kept as the raw strings from the JSON; nothing here resolves
     * them against a base location or checks that they exist.
     */
    @SerializedName("logo")
    private String courseLogoPath;
    @SerializedName("bg_session")
    private String courseSessionBg;
    /**
     * Stored exactly as received; no code in this class compares it with the content found at
     * courseZipUrl.
     */
    @SerializedName("zip_md5")
    private String courseZipMd5;
    @SerializedName("zip_url")
    private String courseZipUrl;
    /**
     * A single string, separate from the structured wordList filled from "words"; the two are
     * parsed independently and nothing keeps them in step.
     */
    @SerializedName("cat_words")
    private String courseWords;
    /**
     * Typed as String rather than a number, so any arithmetic or comparison needs parsing by the
     * caller, and an empty or non-numeric price still deserializes without error.
     */
    @SerializedName("price")
    private String coursePrice;
    /**
     * Int key with no check that values are unique or contiguous; two courses can carry the same
     * order, and a missing key gives 0.
     */
    @SerializedName("order")
    private int courseOrder;
    /**
     * Each exercise list is null, not empty, when its key is absent from the JSON, so callers must
     * guard before iterating; Gson fills the declared element type, so the JSON objects must match
     * that nested class's keys.
     */
    @SerializedName("sentences")
    private List<SentenceBean> sentenceList;
    @SerializedName("words")
    private List<WordBean> wordList;
    @SerializedName("grammars")
    private List<GrammerBean> grammerList;
    @SerializedName("cnselects")
    private List<CnSelectBean> cnSelectList;
    @SerializedName("enselects")
    private List<EnSelectBean> enSelectList;
    @SerializedName("fills")
    private List<FillBean> fillList;
    @SerializedName("cntoens")
    private List<CnToEnBean> cnToEnList;
    @SerializedName("entocns")
    private List<EnToCnBean> enToCnList;
    @SerializedName("imgselects")
    private List<ImgSelectBean> imgSelectList;
    @SerializedName("cnorders")
    private List<CnOrderBean> cnOrderList;
    @SerializedName("enorders")
    private List<EnOrderBean> enOrderList;
    @SerializedName("voices")
    private List<VoiceBean> voiceList;
    /**
     * The two practice keys deserialize into the same Practice type, so they share one shape;
     * which one a screen reads is decided outside this class.
     */
    @SerializedName("post_question")
    private Practice mPractice;
    @SerializedName("post_question_v29")
    private Practice mPostQuestionV29;

    /**
     * Returns the block from "post_question_v29", which is independent of the "post_question"
     * block returned by getPractice.
     */
    public Practice getPostQuestionV29() {
        return mPostQuestionV29;
    }

    /**
     * The only setter on CourseBean, so this block is the one course-level value that can be
     * swapped after parsing; passing null makes getPostQuestionV29 return null.
     */
    public void setPostQuestionV29(Practice mPostQuestionV29) {
        this.mPostQuestionV29 = mPostQuestionV29;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public String getCourseLogoPath() {
        return courseLogoPath;
    }

    public String getCourseSessionBg() {
        return courseSessionBg;
    }

    public int getCourseOrder() {
        return courseOrder;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public String getCourseWords() {
        return courseWords;
    }

    public String getCourseZipUrl() {
        return courseZipUrl;
    }

    public String getCourseZipMd5() {
        return courseZipMd5;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing items through the
     * result changes this bean; the same holds for every list getter in this file.
     */
    public List<SentenceBean> getSentenceList() {
        return sentenceList;
    }

    public List<WordBean> getWordList() {
        return wordList;
    }

    public List<GrammerBean> getGrammerList() {
        return grammerList;
    }

    public List<CnSelectBean> getCnSelectList() {
        return cnSelectList;
    }

    public List<EnSelectBean> getEnSelectList() {
        return enSelectList;
    }

    public List<FillBean> getFillList() {
        return fillList;
    }

    public List<CnToEnBean> getCnToEnList() {
        return cnToEnList;
    }

    public List<EnToCnBean> getEnToCnList() {
        return enToCnList;
    }

    public List<ImgSelectBean> getImgSelectList() {
        return imgSelectList;
    }

    public List<CnOrderBean> getCnOrderList() {
        return cnOrderList;
    }

    public List<EnOrderBean> getEnOrderList() {
        return enOrderList;
    }

    public List<VoiceBean> getVoiceList() {
        return voiceList;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * Returns the block parsed from "post_question" only; the v29 block needs getPostQuestionV29.
     */
    public Practice getPractice() {
        return mPractice;
    }
    /**
     * ****************
     * Practice Object
     * ****************
     */

    public static class Practice {
        /**
         * Declared as ArrayList rather than List, so the getters expose the concrete type and
         * callers may rely on ArrayList methods; each list is null when its key is missing.
         */
        @SerializedName("cn_select_en")
        private ArrayList<PracticeBean> mCnSelectEn;
        @SerializedName("en_select_img_cn")
        private ArrayList<PracticeBean> mEnSelectImgCn;
        @SerializedName("cn_select_py")
        private ArrayList<PracticeBean> mCnSelectPy;
        @SerializedName("py_select_cn")
        private ArrayList<PracticeBean> mPySelectCn;
        @SerializedName("cn_fill_py")
        private ArrayList<PracticeBean> mCnFillPy;
        @SerializedName("py_fill_cn")
        private ArrayList<PracticeBean> mPyFillCn;

        /**
         * Filled from "audio_to_recording"; the field and getter names don't echo the key, so
         * searching for the key won't find getRecord.
         */
        @SerializedName("audio_to_recording")
        private ArrayList<PracticeBean> mRecord;

        public ArrayList<PracticeBean> getCnSelectEn() {
            return mCnSelectEn;
        }

        public ArrayList<PracticeBean> getEnSelectImgCn() {
            return mEnSelectImgCn;
        }

        public ArrayList<PracticeBean> getCnSelectPy() {
            return mCnSelectPy;
        }

        public ArrayList<PracticeBean> getPySelectCn() {
            return mPySelectCn;
        }

        public ArrayList<PracticeBean> getCnFillPy() {
            return mCnFillPy;
        }

        public ArrayList<PracticeBean> getPyFillCn() {
            return mPyFillCn;
        }

        public ArrayList<PracticeBean> getRecord() {
            return mRecord;
        }
    }

    /**
     * One practice question shared by every Practice list. Its fields have package access, so code
     * in this package can read or write them directly and skip the null-to-empty handling the
     * string getters apply.
     */
    public static class PracticeBean {
        @SerializedName("id")
        int mId;
        /**
         * Filled from "post_id", so getCourseId here reports that key, unlike
         * CourseBean.getCourseId, which reads "id".
         */
        @SerializedName("post_id")
        int mCourseId;
        @SerializedName("object_id")
        String mObjectId;
        @SerializedName("type_question")
        String mType;
        @SerializedName("cn")
        String mChinese;
        @SerializedName("py")
        String mPinyin;
        @SerializedName("en")
        String mEnglish;
        @SerializedName("audio")
        String mAudio;
        @SerializedName("image")
        String mImage;
        /**
         * Int answer key; a missing value reads as 0, which a caller can't tell apart from a real
         * answer id of 0.
         */
        @SerializedName("answer_id")
        int mAnswerId;
        @SerializedName("order")
        int order;
        @SerializedName("compose_cn")
        String mComposeCn;
        @SerializedName("compose_py")
        String mComposePy;
        /**
         * Options for the question; null when the key is absent, and order within the list is the
         * JSON array order.
         */
        @SerializedName("answers")
        ArrayList<PracticeOption> mSelectOption;

        public int getId() {
            return mId;
        }

        public int getCourseId() {
            return mCourseId;
        }

        /**
         * Maps a null field to an empty string so callers can use String methods without a null
         * check; for example, a question JSON with no "object_id" makes this return "", the same
         * as an explicit empty string.
         */
        public String getObjectId() {
            return mObjectId == null ? "" : mObjectId;
        }

        public String getType() {
            return mType == null ? "" : mType;
        }

        public String getChinese() {
            return mChinese == null ? "" : mChinese;
        }

        public String getPinyin() {
            return mPinyin == null ? "" : mPinyin;
        }

        public String getEnglish() {
            return mEnglish == null ? "" : mEnglish;
        }

        public String getAudio() {
            return mAudio == null ? "" : mAudio;
        }

        public String getImage() {
            return mImage == null ? "" : mImage;
        }

        public int getAnswerId() {
            return mAnswerId;
        }

        public int getOrder() {
            return order;
        }

        /**
         * Unlike the other string getters in this class, the compose getters return the raw field,
         * so they can return null when the key is missing.
         */
        public String getComposeCn() {
            return mComposeCn;
        }

        public String getComposePy() {
            return mComposePy;
        }

        /**
         * Returns the stored ArrayList, or null when "answers" was missing; it does not substitute
         * an empty list.
         */
        public ArrayList<PracticeOption> getSelectOption() {
            return mSelectOption;
        }
    }

    /**
     * One option inside a PracticeBean's "answers" array; its string getters follow the
     * null-to-empty rule except the compose pair and getAnswerImage.
     */
    public static class PracticeOption {
        /**
         * mId is filled from the JSON key "order", not "id", so getId reports the option's order;
         * an option parsed from {"order": 2} returns 2 from getId.
         */
        @SerializedName("order")
        int mId;
        @SerializedName("answer_cn")
        String mChinese;
        @SerializedName("answer_en")
        String mEnglish;
        @SerializedName("answer_py")
        String mPinyin;
        @SerializedName("answer_audio")
        String mAnswerAudio;
        @SerializedName("answer_image")
        String mAnswerImage;
        @SerializedName("compose_cn")
        String mComposeCn;
        @SerializedName("compose_py")
        String mComposePy;

        /**
         * Returns the raw field and so can yield null, while getAnswerAudio and the text getters
         * below turn null into "".
         */
        public String getAnswerImage() {
            return mAnswerImage;
        }

        public String getAnswerAudio() {
            return mAnswerAudio == null ? "" : mAnswerAudio;
        }

        public String getChinese() {
            return mChinese == null ? "" : mChinese;
        }

        public String getEnglish() {
            return mEnglish == null ? "" : mEnglish;
        }

        public String getPinyin() {
            return mPinyin == null ? "" : mPinyin;
        }

        public int getId() {
            return mId;
        }

        public String getComposeCn() {
            return mComposeCn;
        }

        public String getComposePy() {
            return mComposePy;
        }
    }


    /**
     * ****************************
     * JSON Object
     * ****************************
     */
    public static class VoiceBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("id")
        private int id;
        @SerializedName("cn")
        private String cn;
        @SerializedName("py")
        private String py;

        @SerializedName("compose_cn")
        private String composeCn;
        @SerializedName("compose_py")
        private String composePy;

        @SerializedName("description")
        private String desc;
        @SerializedName("audio")
        private String audio;
        @SerializedName("order")
        private int order;

        public String getObjectId() {
            return objectId;
        }

        public String getComposeCn() {
            return composeCn;
        }

        public String getComposePy() {
            return composePy;
        }

        public int getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getPy() {
            return py;
        }

        public String getDesc() {
            return desc;
        }

        public String getAudio() {
            return audio;
        }

        public int getOrder() {
            return order;
        }
    }

    /**
     * Ordering exercise keyed by English text, carrying both a raw answer_id_list string and a
     * structured answers list, filled independently from separate keys.
     */
    public static class EnOrderBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("id")
        private int id;
        @SerializedName("en")
        private String en;
        /**
         * Kept as one raw string; this class does no splitting or parsing of it, so its format and
         * any match with the answers list's ids are left to callers.
         */
        @SerializedName("answer_id_list")
        private String answerIdList;
        @SerializedName("description")
        private String desc;
        @SerializedName("order")
        private int order;
        @SerializedName("audio")
        private String audio;
        @SerializedName("answers")
        private List<AnswersBeanXXXX> answers;

        public String getObjectId() {
            return objectId;
        }

        public int getId() {
            return id;
        }

        public String getEn() {
            return en;
        }

        public String getAnswerIdList() {
            return answerIdList;
        }

        public String getDesc() {
            return desc;
        }

        public int getOrder() {
            return order;
        }

        public String getAudio() {
            return audio;
        }

        public List<AnswersBeanXXXX> getAnswers() {
            return answers;
        }

        /**
         * Answer piece for EnOrderBean; unlike the CnOrderBean piece it also carries pinyin and
         * compose fields.
         */
        public static class AnswersBeanXXXX {
            @SerializedName("object_id")
            private String objectId;
            @SerializedName("id")
            private int id;
            @SerializedName("order")
            private int order;
            @SerializedName("answer")
            private String answer;
            /**
             * The field keeps the underscore of its JSON key, and so does its getter,
             * getAnswer_py.
             */
            @SerializedName("answer_py")
            private String answer_py;
            @SerializedName("compose_answer")
            private String composeAnswer;
            @SerializedName("compose_answer_py")
            private String composeAnswerPy;

            public String getObjectId() {
                return objectId;
            }

            public String getComposeAnswer() {
                return composeAnswer;
            }

            public String getComposeAnswerPy() {
                return composeAnswerPy;
            }

            public String getAnswer() {
                return answer;
            }

            public String getAnswer_py() {
                return answer_py;
            }

            public int getId() {
                return id;
            }

            public int getOrder() {
                return order;
            }
        }
    }

    /**
     * Ordering exercise keyed by Chinese text and pinyin, with the same raw answer_id_list string
     * beside a parsed answers list.
     */
    public static class CnOrderBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("id")
        private int id;
        @SerializedName("cn")
        private String cn;
        @SerializedName("py")
        private String py;
        /**
         * Raw string form of the expected order; nothing here checks it against the ids in the
         * answers list.
         */
        @SerializedName("answer_id_list")
        private String answerIdList;
        @SerializedName("description")
        private String desc;
        @SerializedName("order")
        private int order;
        @SerializedName("audio")
        private String audio;

        @SerializedName("compose_cn")
        private String composeCn;
        @SerializedName("compose_py")
        private String composePy;
        @SerializedName("answers")
        private List<AnswerBeanXXX> answers;

        public String getObjectId() {
            return objectId;
        }

        public String getComposeCn() {
            return composeCn;
        }

        public String getComposePy() {
            return composePy;
        }

        public int getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getPy() {
            return py;
        }

        public String getAnswerIdList() {
            return answerIdList;
        }

        public String getDesc() {
            return desc;
        }

        public int getOrder() {
            return order;
        }

        public String getAudio() {
            return audio;
        }

        public List<AnswerBeanXXX> getAnswers() {
            return answers;
        }

        /**
         * Answer piece for CnOrderBean carrying only the answer text with its ids and order, so
         * there is no pinyin or compose value to read per piece.
         */
        public static class AnswerBeanXXX {
            @SerializedName("object_id")
            private String objectId;
            @SerializedName("id")
            private int id;
            @SerializedName("order")
            private int order;
            @SerializedName("answer")
            private String answer;

            public String getObjectId() {
                return objectId;
            }

            public String getAnswer() {
                return answer;
            }

            public int getId() {
                return id;
            }

            public int getOrder() {
                return order;
            }
        }
    }

    /**
     * Exercise whose options are image items; the correct choice is the int answer_id held in
     * answeId.
     */
    public static class ImgSelectBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("id")
        private int id;
        /**
         * A missing key reads as 0; nothing here checks that the value matches the id of any entry
         * in answerList.
         */
        @SerializedName("answer_id")
        private int answeId;
        @SerializedName("description")
        private String desc;
        @SerializedName("order")
        private int order;
        @SerializedName("answers")
        private List<AnswerBean> answerList;

        public String getObjectId() {
            return objectId;
        }

        public int getId() {
            return id;
        }

        public int getAnsweId() {
            return answeId;
        }

        public String getDesc() {
            return desc;
        }

        public int getOrder() {
            return order;
        }

        public List<AnswerBean> getAnswerList() {
            return answerList;
        }

        /**
         * Option of an image exercise, holding its own text, pinyin, image and audio; a different
         * class from CnSelectBean.AnswerBean despite the shared simple name.
         */
        public static class AnswerBean {
            @SerializedName("object_id")
            private String objectId;
            @SerializedName("id")
            private int id;
            @SerializedName("cn")
            private String cn;
            @SerializedName("py")
            private String py;
            @SerializedName("image")
            private String image;
            @SerializedName("audio")
            private String audio;
            @SerializedName("order")
            private int order;

            public String getObjectId() {
                return objectId;
            }

            public int getId() {
                return id;
            }

            public String getCn() {
                return cn;
            }

            public String getPy() {
                return py;
            }

            public String getImage() {
                return image;
            }

            public String getAudio() {
                return audio;
            }

            public int getOrder() {
                return order;
            }
        }
    }

    /**
     * English-to-Chinese item with the expected answer given as text, pinyin and a second pinyin
     * form from "answer_py_num", each read from its own key.
     */
    public static class EnToCnBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("id")
        private int id;
        @SerializedName("en")
        private String en;
        @SerializedName("answer")
        private String answer;
        @SerializedName("answer_py")
        private String answerPy;
        /**
         * Filled from "answer_py_num" and independent of answerPy; both may be present, and either
         * may be null.
         */
        @SerializedName("answer_py_num")
        private String answerPyAndNum;

        @SerializedName("compose_answer")
        private String composeAnswer;
        @SerializedName("compose_answer_py")
        private String composeAnswerPy;
        @SerializedName("description")
        private String desc;
        @SerializedName("order")
        private int order;
        @SerializedName("audio")
        private String audio;

        public String getObjectId() {
            return objectId;
        }

        public int getId() {
            return id;
        }

        public String getEn() {
            return en;
        }

        public String getAnswer() {
            return answer;
        }

        public String getAnswerPy() {
            return answerPy;
        }

        public String getAnswerPyAndNum() {
            return answerPyAndNum;
        }

        public String getDesc() {
            return desc;
        }

        public int getOrder() {
            return order;
        }

        public String getAudio() {
            return audio;
        }

        public String getComposeAnswer() {
            return composeAnswer;
        }

        public String getComposeAnswerPy() {
            return composeAnswerPy;
        }
    }

    /**
     * Chinese-to-English item whose expected answer is the single string from "answer"; it has no
     * options list.
     */
    public static class CnToEnBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("id")
        private int id;
        @SerializedName("cn")
        private String cn;
        @SerializedName("py")
        private String py;
        @SerializedName("answer")
        private String answer;

        @SerializedName("compose_cn")
        private String composeCn;
        @SerializedName("compose_py")
        private String composePy;

        @SerializedName("description")
        private String desc;
        @SerializedName("order")
        private int order;
        @SerializedName("audio")
        private String audio;

        public String getObjectId() {
            return objectId;
        }

        public String getComposeCn() {
            return composeCn;
        }

        public String getComposePy() {
            return composePy;
        }

        public int getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getPy() {
            return py;
        }

        public String getAnswer() {
            return answer;
        }

        public String getDesc() {
            return desc;
        }

        public int getOrder() {
            return order;
        }

        public String getAudio() {
            return audio;
        }
    }

    /**
     * Fill-in exercise: the int answerId names the expected option, and answerList holds the
     * candidates.
     */
    public static class FillBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("id")
        private int id;
        /**
         * Missing key gives 0; no code here checks that it matches any AnswerBeanXX id.
         */
        @SerializedName("answer_id")
        private int answerId;
        @SerializedName("cn")
        private String cn;
        @SerializedName("py")
        private String py;

        @SerializedName("compose_cn")
        private String composeCn;
        @SerializedName("compose_py")
        private String composePy;

        @SerializedName("description")
        private String desc;
        @SerializedName("order")
        private int order;
        @SerializedName("audio")
        private String audio;
        @SerializedName("answers")
        private List<AnswerBeanXX> answerList;

        public String getObjectId() {
            return objectId;
        }

        public String getComposeCn() {
            return composeCn;
        }

        public String getComposePy() {
            return composePy;
        }

        public int getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getPy() {
            return py;
        }

        public int getAnswerId() {
            return answerId;
        }

        public String getDesc() {
            return desc;
        }

        public int getOrder() {
            return order;
        }

        public String getAudio() {
            return audio;
        }

        public List<AnswerBeanXX> getAnswerList() {
            return answerList;
        }

        /**
         * Candidate answer for FillBean; among the answer classes in this file it is the only one
         * whose compose fields can be changed after parsing.
         */
        public static class AnswerBeanXX {
            @SerializedName("object_id")
            private String objectId;
            @SerializedName("id")
            private int id;
            @SerializedName("order")
            private int order;
            @SerializedName("answer")
            private String answer;
            @SerializedName("answer_py")
            private String answerPy;

            @SerializedName("compose_answer")
            private String composeAnswer;
            @SerializedName("compose_answer_py")
            private String composeAnswerPy;

            public String getObjectId() {
                return objectId;
            }

            public int getId() {
                return id;
            }

            public String getAnswer() {
                return answer;
            }

            public String getAnswerPy() {
                return answerPy;
            }

            public int getOrder() {
                return order;
            }

            public String getComposeAnswer() {
                return composeAnswer;
            }

            /**
             * Overwrites the parsed value in place, and because getAnswerList returns the stored
             * list, the change is seen by every holder of the same FillBean.
             */
            public void setComposeAnswer(String composeAnswer) {
                this.composeAnswer = composeAnswer;
            }

            public String getComposeAnswerPy() {
                return composeAnswerPy;
            }

            /**
             * Same in-place replacement for the compose pinyin; passing null makes
             * getComposeAnswerPy return null.
             */
            public void setComposeAnswerPy(String composeAnswerPy) {
                this.composeAnswerPy = composeAnswerPy;
            }
        }
    }

    /**
     * Selection exercise keyed by Chinese text and pinyin; answerId names the expected entry in
     * answerList.
     */
    public static class EnSelectBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("id")
        private int id;
        @SerializedName("cn")
        private String cn;
        @SerializedName("py")
        private String py;
        @SerializedName("answer_id")
        private int answerId;

        @SerializedName("compose_cn")
        private String composeCn;
        @SerializedName("compose_py")
        private String composePy;

        @SerializedName("description")
        private String desc;
        @SerializedName("order")
        private int order;
        @SerializedName("audio")
        private String audio;
        @SerializedName("answers")
        private List<AnswerBeanX> answerList;

        public String getObjectId() {
            return objectId;
        }

        public String getComposeCn() {
            return composeCn;
        }

        public String getComposePy() {
            return composePy;
        }

        public int getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getPy() {
            return py;
        }

        public int getAnswerId() {
            return answerId;
        }

        public String getDesc() {
            return desc;
        }

        public int getOrder() {
            return order;
        }

        public String getAudio() {
            return audio;
        }

        public List<AnswerBeanX> getAnswerList() {
            return answerList;
        }

        /**
         * Option for EnSelectBean; it has no answer_py key, so pinyin is available only through
         * the compose fields.
         */
        public static class AnswerBeanX {
            @SerializedName("object_id")
            private String objectId;
            @SerializedName("id")
            private int id;
            @SerializedName("order")
            private int order;
            @SerializedName("answer")
            private String answer;

            @SerializedName("compose_answer")
            private String composeAnswer;
            @SerializedName("compose_answer_py")
            private String composeAnswerPy;

            public String getObjectId() {
                return objectId;
            }

            public String getComposeAnswer() {
                return composeAnswer;
            }

            public String getComposeAnswerPy() {
                return composeAnswerPy;
            }

            public String getAnswer() {
                return answer;
            }

            public int getId() {
                return id;
            }

            public int getOrder() {
                return order;
            }
        }
    }

    /**
     * Selection exercise keyed by English text; its options use CnSelectBean.AnswerBean, not the
     * image option class of the same simple name.
     */
    public static class CnSelectBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("id")
        private int id;
        @SerializedName("en")
        private String en;
        @SerializedName("answer_id")
        private int answeId;
        @SerializedName("description")
        private String desc;
        @SerializedName("order")
        private int order;
        @SerializedName("audio")
        private String audio;
        @SerializedName("answers")
        private List<AnswerBean> answerList;

        public String getObjectId() {
            return objectId;
        }

        public int getId() {
            return id;
        }

        public String getEn() {
            return en;
        }

        public int getAnsweId() {
            return answeId;
        }

        public String getDesc() {
            return desc;
        }

        public int getOrder() {
            return order;
        }

        public String getAudio() {
            return audio;
        }

        public List<AnswerBean> getAnswerList() {
            return answerList;
        }

        /**
         * Option carrying answer text, pinyin and compose fields; a separate class from
         * ImgSelectBean.AnswerBean, so an import of one does not cover the other.
         */
        public static class AnswerBean {
            @SerializedName("object_id")
            private String objectId;
            @SerializedName("id")
            private int id;
            @SerializedName("order")
            private int order;
            @SerializedName("answer")
            private String answer;
            @SerializedName("answer_py")
            private String answerPy;

            @SerializedName("compose_answer")
            private String composeAnswer;
            @SerializedName("compose_answer_py")
            private String composeAnswerPy;

            public String getObjectId() {
                return objectId;
            }

            public int getId() {
                return id;
            }

            public String getAnswer() {
                return answer;
            }

            public String getAnswerPy() {
                return answerPy;
            }

            public int getOrder() {
                return order;
            }

            public String getComposeAnswer() {
                return composeAnswer;
            }

            public String getComposeAnswerPy() {
                return composeAnswerPy;
            }
        }
    }

    /**
     * Grammar entry with Chinese, English and a description; it has no order key, so list position
     * is the only ordering available.
     */
    public static class GrammerBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("id")
        private int id;
        @SerializedName("cn")
        private String cn;
        @SerializedName("en")
        private String en;
        @SerializedName("description")
        private String desc;

        public String getObjectId() {
            return objectId;
        }

        public int getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getEn() {
            return en;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Vocabulary entry with two int ids: "id" in wordId and "word_id" in mDictWordId, each read by
     * its own getter.
     */
    public static class WordBean {
        @SerializedName("object_id")
        private String objectId;
        /**
         * Distinct from wordId; getDictWordId returns this value, and getWordId returns the one
         * from "id".
         */
        @SerializedName("word_id")
        private int mDictWordId;
        @SerializedName("id")
        private int wordId;
        @SerializedName("post_id")
        private int postId;
        @SerializedName("dict_url")
        private String dictUrl;
        /**
         * Kept as a plain int; this class gives no meaning to its values.
         */
        @SerializedName("type")
        private int wordType;
        @SerializedName("cn")
        private String wordCn;
        @SerializedName("en")
        private String WordEn;
        @SerializedName("py")
        private String wordPy;
        @SerializedName("py_num")
        private String wordPyAndNum;
        @SerializedName("order")
        private int wordOrder;
        /**
         * An int flag rather than a boolean; any nonzero meaning is left to callers, and a missing
         * key gives 0.
         */
        @SerializedName("is_show")
        private int isShow;
        @SerializedName("post_order")
        private int wordPostOrder; //章节排序
        @SerializedName("audio_cn_path")
        private String wordAudioCnPath;
        @SerializedName("audio_en_path")
        private String wordAudioEnPath;

        public String getObjectId() {
            return objectId;
        }

        public int getWordId() {
            return wordId;
        }

        public int getPostId() {
            return postId;
        }

        public String getDictUrl() {
            return dictUrl;
        }

        public int getWordType() {
            return wordType;
        }

        public String getWordCn() {
            return wordCn;
        }

        public String getWordEn() {
            return WordEn;
        }

        public String getWordPy() {
            return wordPy;
        }

        public String getWordPyAndNum() {
            return wordPyAndNum;
        }

        public int getWordOrder() {
            return wordOrder;
        }

        public int getIsShow() {
            return isShow;
        }

        public int getWordPostOrder() {
            return wordPostOrder;
        }

        public String getWordAudioCnPath() {
            return wordAudioCnPath;
        }

        public String getWordAudioEnPath() {
            return wordAudioEnPath;
        }

        public int getDictWordId() {
            return mDictWordId;
        }
    }

    /**
     * Sentence entry with no "id" key, so objectId and postId are its only identifiers; like the
     * other beans it is filled only by Gson.
     */
    public static class SentenceBean {
        @SerializedName("object_id")
        private String objectId;
        @SerializedName("post_id")
        private int postId;
        @SerializedName("cn")
        private String sentenceCn;
        @SerializedName("en")
        private String sentenceEn;
        @SerializedName("py")
        private String sentencePy;
        @SerializedName("compose_cn")
        private String composeCn;
        @SerializedName("compose_py")
        private String composePy;
        /**
         * Filled from "py_num" and kept apart from sentencePy from "py"; both come from the JSON,
         * and neither is derived from the other.
         */
        @SerializedName("py_num")
        private String sentencePyAndNum;
        @SerializedName("audio_cn_path")
        private String sentenceAudioCnPath;
        @SerializedName("audio_en_path")
        private String sentenceAudioEnPath;
        @SerializedName("order")
        private int sentenceOrder;

        public String getObjectId() {
            return objectId;
        }

        public int getPostId() {
            return postId;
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

        public String getSentencePyAndNum() {
            return sentencePyAndNum;
        }

        public String getSentenceAudioCnPath() {
            return sentenceAudioCnPath;
        }

        public String getSentenceAudioEnPath() {
            return sentenceAudioEnPath;
        }

        public int getSentenceOrder() {
            return sentenceOrder;
        }

        public String getComposeCn() {
            return composeCn;
        }

        public String getComposePy() {
            return composePy;
        }
    }

}
