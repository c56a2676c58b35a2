/*
 * Serializable bean for a news item. Every value is a String stored as set, width and height
 * included, and title is the only one with a getter here.
 */
package com.quamevan.baseapplication.model;

import java.io.Serializable;

public class News implements Serializable {
	private static final long serialVersionUID = 5528317617305123940L;

	private String id;
	private String title;
	private String friendlyTitle;
	private String date;
	private String datePublished;
	private String time;
	private String origem;
	/**
	 * Width and height are kept as text, so any numeric use needs parsing by the caller.
	 */
	private String width;
	private String height;
	private String photoUrl;
	private String html;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFriendlyTitle(String friendlyTitle) {
		this.friendlyTitle = friendlyTitle;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDatePublished(String datePublished) {
		this.datePublished = datePublished;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setHtml(String html) {
		this.html = html;
	}
}
