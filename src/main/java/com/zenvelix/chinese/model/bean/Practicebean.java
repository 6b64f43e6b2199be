/*
 * Holds one practice question: ids, a type, English and Chinese sentence or question arrays with
 * pinyin, the expected answer, the user's input, an audio path map, composed text lists and an
 * error string. Each constructor fills a different question shape and points answer at one of the
 * arrays it receives, so answer and that array are the same object. clone makes a shallow copy
 * whose arrays, lists and map are shared with the original.
 */
package com.zenvelix.chinese.model.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Practicebean implements Cloneable {
	private String ObjectId;
	private int practiceId;
	/**
	 * -1 is kept unless the seven-argument constructor or setWordId sets another value.
	 */
	private int wordId = -1;
	private String practiceName;
	private int practiceType;
	private String sentenceEn;
	private String[] sentenceChArray;
	private String[] questionEN;
	private String[] questionCN;
	private String[] questionPY;

	private String[] answer;
	private String userInput;

	private Map<String, String> audioPathMap;

	private String[] answerPy;

	private List<ComposeText> composeCNs;

	private List<ComposeText> composePYs;
	private List<ComposeText> composeAnswerCNs;

	private List<ComposeText> composeAnswerPYs;


	/**
	 * Starts as the empty string, so getErrorStr returns non-null until a setter passes null.
	 */
	private String errorStr = "";


	public Practicebean() {
	}

	/**
	 * Sentence form: answer and sentenceChArray refer to the same array, so changing an element
	 * through getAnswer also changes what getSentenceChArray returns; setAnswer replaces only the
	 * answer reference.
	 */
	public Practicebean(String objectId,
	                    int practiceType,
	                    String sentenceEn,
	                    String[] sentenceChArray) {
		ObjectId = objectId;
		this.practiceType = practiceType;
		this.sentenceEn = sentenceEn;
		answer = sentenceChArray;
		this.sentenceChArray = sentenceChArray;
	}

	/**
	 * Question form: answer is the questionEN array itself, not a copy; sentenceEn and
	 * sentenceChArray stay null and wordId stays -1.
	 */
	public Practicebean(String objectId, int practiceType,
	                    String[] questionEN,
	                    String[] questionCN,
	                    String[] questionPY) {
		ObjectId = objectId;
		this.practiceType = practiceType;
		this.questionEN = questionEN;
		this.questionCN = questionCN;
		this.questionPY = questionPY;
		answer = questionEN;
	}

	/**
	 * Same as the five-argument form, plus extra and wordId; the String extra is stored in an
	 * Object field, so getExtra needs a cast to read it back as text.
	 */
	public Practicebean(String objectId, int practiceType,
	                    String[] questionEN,
	                    String[] questionCN,
	                    String[] questionPY, String extra, int wordId) {
		ObjectId = objectId;
		this.practiceType = practiceType;
		this.questionEN = questionEN;
		this.questionCN = questionCN;
		this.questionPY = questionPY;
		answer = questionEN;
		this.extra = extra;
		this.wordId = wordId;
	}

	public int getPracticeId() {
		return practiceId;
	}

	public void setPracticeId(int practiceId) {
		this.practiceId = practiceId;
	}

	public int getWordId() {
		return wordId;
	}

	public void setWordId(int wordId) {
		this.wordId = wordId;
	}

	public int getPracticeType() {
		return practiceType;
	}

	public void setPracticeType(int practiceType) {
		this.practiceType = practiceType;
	}


	public String[] getQuestionEN() {
		return questionEN;
	}

	public void setQuestionEN(String[] questionEN) {
		this.questionEN = questionEN;
	}

	public String[] getQuestionCN() {
		return questionCN;
	}

	public void setQuestionCN(String[] questionCN) {
		this.questionCN = questionCN;
	}

	public String[] getQuestionPY() {
		return questionPY;
	}

	public void setQuestionPY(String[] questionPY) {
		this.questionPY = questionPY;
	}

	public String[] getAnswer() {
		return answer;
	}

	public void setAnswer(String[] answer) {
		this.answer = answer;
	}

	public String[] getAnswerPy() {
		return answerPy;
	}

	public void setAnswerPy(String[] answerPy) {
		this.answerPy = answerPy;
	}

	private Object extra;

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public String getSentenceEn() {
		return sentenceEn;
	}

	public void setSentenceEn(String sentenceEn) {
		this.sentenceEn = sentenceEn;
	}

	public String[] getSentenceChArray() {
		return sentenceChArray;
	}

	public void setSentenceChArray(String[] sentenceChArray) {
		this.sentenceChArray = sentenceChArray;
	}

	public String getObjectId() {
		return ObjectId;
	}



	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}


	public String getPracticeName() {
		return practiceName;
	}

	public void setPracticeName(String practiceName) {
		this.practiceName = practiceName;
	}

	public String getUserInput() {
		return userInput;
	}

	public void setUserInput(String userInput) {
		this.userInput = userInput;
	}

	public Map<String, String> getAudioPathMap() {
		return audioPathMap;
	}

	public void setAudioPathMap(Map<String, String> audioPathMap) {
		this.audioPathMap = audioPathMap;
	}


	public List<ComposeText> getComposeCNs() {
		return composeCNs;
	}

	public void setComposeCNs(List<ComposeText> composeCNs) {
		this.composeCNs = composeCNs;
	}

	public List<ComposeText> getComposePYs() {
		return composePYs;
	}

	public void setComposePYs(List<ComposeText> composePYs) {
		this.composePYs = composePYs;
	}

	public List<ComposeText> getComposeAnswerCNs() {
		return composeAnswerCNs;
	}

	public void setComposeAnswerCNs(List<ComposeText> composeAnswerCNs) {
		this.composeAnswerCNs = composeAnswerCNs;
	}

	public List<ComposeText> getComposeAnswerPYs() {
		return composeAnswerPYs;
	}

	public void setComposeAnswerPYs(List<ComposeText> composeAnswerPYs) {
		this.composeAnswerPYs = composeAnswerPYs;
	}

	public String getErrorStr() {
		return errorStr;
	}

	public void setErrorStr(String errorStr) {
		this.errorStr = errorStr;
	}



	/**
	 * Object.clone copies fields one by one: the copy shares every array, list and the map with
	 * this object, so a change inside one shows in both. As the class implements Cloneable, the
	 * catch does not run and the result is not null.
	 */
	@Override
	public Object clone() {
		Practicebean practicebean = null;
		try{
			practicebean = (Practicebean) super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return practicebean;
	}

	/**
	 * Wraps one list of text pieces; texts is package-private and null until set.
	 */
	public static class ComposeText {
		ArrayList<String> texts;

		public ArrayList<String> getTexts() {
			return texts;
		}

		public void setTexts(ArrayList<String> texts) {
			this.texts = texts;
		}
	}
}
