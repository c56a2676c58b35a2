package com.quamevan.baseapplication.model;

import android.text.Html;

import java.io.Serializable;

/**
 * Title and description are stored raw. The Formatted getters give the decoded text.
 */
public class Video implements Serializable {
	private static final long serialVersionUID = 1946276839510352870L;

	private String id;
	private String title;
	private String description;
	private String channel;
	private String thumb;
	private String midiaUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The title with its HTML entities decoded, or null when there is none.
	 */
	public String getTitleFormatted() {
		// toString keeps only the characters, so tags and their styling are dropped too.
		return title != null ? Html.fromHtml(title).toString() : null;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The description with its HTML entities decoded, or null when there is none.
	 */
	public String getDescriptionFormatted() {
		return description != null ? Html.fromHtml(description).toString() : null;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setMidiaUrl(String midiaUrl) {
		this.midiaUrl = midiaUrl;
	}
}
