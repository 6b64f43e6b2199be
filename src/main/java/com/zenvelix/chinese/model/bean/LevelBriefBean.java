/*
 * Describes one level for display, filled either by the six-argument constructor or by Gson, which
 * maps the JSON keys level, show_level and jump onto levelId, levelShow and detatilUrl, while
 * imgPath, levelName and isLocked use their own names as keys.
 */
package com.zenvelix.chinese.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 每个等级的详细信息对象
 */
public class LevelBriefBean {
	@SerializedName("level")
	private Integer levelId;

	@SerializedName("show_level")
	private String levelShow;
	@SerializedName("jump")
	private String detatilUrl;
	private String imgPath;
	private String levelName;
	private Boolean isLocked;

	public LevelBriefBean(Integer levelId, String levelShow, String detatilUrl,
	                      String imgPath, String levelName, Boolean isLocked) {
		this.levelId = levelId;
		this.levelShow = levelShow;
		this.detatilUrl = detatilUrl;
		this.imgPath = imgPath;
		this.levelName = levelName;
		this.isLocked = isLocked;
	}

	public LevelBriefBean() {
	}

	/**
	 * Unboxes levelId; if it is null, as after the no-argument constructor or JSON with no level
	 * key, this throws NullPointerException.
	 */
	public int getLevelId() {
		return levelId;
	}

	public void setLevelId(int id) {
		this.levelId = id;
	}

	public String getLevelShow() {
		return levelShow;
	}

	public void setLevelShow(String levelShow) {
		this.levelShow = levelShow;
	}

	public String getDetatilUrl() {
		return detatilUrl;
	}

	public void setDetatilUrl(String detatilUrl) {
		this.detatilUrl = detatilUrl;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	/**
	 * Same unboxing as getLevelId; getIsLocked below returns the Boolean itself, null included.
	 */
	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean locked) {
		isLocked = locked;
	}

	public void setLevelId(Integer levelId) {
		this.levelId = levelId;
	}

	public Boolean getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Boolean locked) {
		isLocked = locked;
	}
}
