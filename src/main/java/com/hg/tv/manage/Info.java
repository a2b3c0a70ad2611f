package com.hg.tv.manage;

/**
 * One item of a video column or of the account list: for videos id (aid), title, time (date),
 * spring (videoUrls), videoHls, videoLength and img; for accounts title (name), type (gid),
 * description (brief) and img.
 */
public class Info {
	String id;
	String title;
	String time;
	String spring;
	String videoHls;
	String videoLength;
	String img;
	String type;
	String description;
	/** "clicked" while the list is in edit mode, else "unclicked". */
	String longClicked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSpring(String spring) {
		this.spring = spring;
	}

	public String getVideoHls() {
		return videoHls;
	}

	public void setVideoHls(String videoHls) {
		this.videoHls = videoHls;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLongClicked(String longClicked) {
		this.longClicked = longClicked;
	}
}
