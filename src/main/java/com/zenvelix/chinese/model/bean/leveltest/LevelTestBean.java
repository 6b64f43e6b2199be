/*
 * Response model that adds thirteen lists of TestQuestionBean to what RequestResult carries, one
 * list per question kind. Every list is null until its setter is called or the object is filled
 * from outside, and every getter returns the field as it is. Callers must therefore check each
 * list for null before reading its size or items. No list is copied on the way in or out, so
 * changes through a returned list show up in this object.
 */
package com.zenvelix.chinese.model.bean.leveltest;

import com.zenvelix.chinese.model.bean.RequestResult;

import java.util.List;

public class LevelTestBean extends RequestResult {

    /**
     * The first nine lists are named by a source-to-target pattern such as audio_to_cn or
     * image_to_cn. They have no annotations, so any JSON mapping has to rely on these exact field
     * names.
     */
    private List<TestQuestionBean> audio_to_cn;
    private List<TestQuestionBean> audio_to_en;

    private List<TestQuestionBean> audio_to_image;
    private List<TestQuestionBean> audio_to_py;
    private List<TestQuestionBean> audio_to_recording;
    private List<TestQuestionBean> cn_to_cn;
    private List<TestQuestionBean> cn_to_recording;
    private List<TestQuestionBean> image_to_cn;
    private List<TestQuestionBean> py_to_recording;

    /**
     * These four lists follow the same null-until-set rule as the ones above. Nothing in this
     * class ties them to the other nine lists.
     */
    private List<TestQuestionBean> enselects;
    private List<TestQuestionBean> fills;
    private List<TestQuestionBean> enorders;
    private List<TestQuestionBean> cnselects;

    /**
     * Each getter and setter pair below passes the list reference straight through, with no
     * defaulting or copying.
     */
    public List<TestQuestionBean> getAudio_to_cn() {
        return audio_to_cn;
    }

    /**
     * Setting null is accepted and makes the matching getter return null again.
     */
    public void setAudio_to_cn(List<TestQuestionBean> audio_to_cn) {
        this.audio_to_cn = audio_to_cn;
    }

    public List<TestQuestionBean> getAudio_to_en() {
        return audio_to_en;
    }

    public void setAudio_to_en(List<TestQuestionBean> audio_to_en) {
        this.audio_to_en = audio_to_en;
    }

    public List<TestQuestionBean> getAudio_to_image() {
        return audio_to_image;
    }

    public void setAudio_to_image(List<TestQuestionBean> audio_to_image) {
        this.audio_to_image = audio_to_image;
    }

    public List<TestQuestionBean> getAudio_to_py() {
        return audio_to_py;
    }

    public void setAudio_to_py(List<TestQuestionBean> audio_to_py) {
        this.audio_to_py = audio_to_py;
    }

    public List<TestQuestionBean> getAudio_to_recording() {
        return audio_to_recording;
    }

    public void setAudio_to_recording(List<TestQuestionBean> audio_to_recording) {
        this.audio_to_recording = audio_to_recording;
    }

    public List<TestQuestionBean> getCn_to_cn() {
        return cn_to_cn;
    }

    public void setCn_to_cn(List<TestQuestionBean> cn_to_cn) {
        this.cn_to_cn = cn_to_cn;
    }

    public List<TestQuestionBean> getCn_to_recording() {
        return cn_to_recording;
    }

    public void setCn_to_recording(List<TestQuestionBean> cn_to_recording) {
        this.cn_to_recording = cn_to_recording;
    }

    public List<TestQuestionBean> getImage_to_cn() {
        return image_to_cn;
    }

    public void setImage_to_cn(List<TestQuestionBean> image_to_cn) {
        this.image_to_cn = image_to_cn;
    }

    public List<TestQuestionBean> getPy_to_recording() {
        return py_to_recording;
    }

    public void setPy_to_recording(List<TestQuestionBean> py_to_recording) {
        this.py_to_recording = py_to_recording;
    }

    public List<TestQuestionBean> getEnselects() {
        return enselects;
    }

    public void setEnselects(List<TestQuestionBean> enselects) {
        this.enselects = enselects;
    }

    public List<TestQuestionBean> getFills() {
        return fills;
    }

    public void setFills(List<TestQuestionBean> fills) {
        this.fills = fills;
    }

    public List<TestQuestionBean> getEnorders() {
        return enorders;
    }

    public void setEnorders(List<TestQuestionBean> enorders) {
        this.enorders = enorders;
    }

    public List<TestQuestionBean> getCnselects() {
        return cnselects;
    }

    public void setCnselects(List<TestQuestionBean> cnselects) {
        this.cnselects = cnselects;
    }
}
