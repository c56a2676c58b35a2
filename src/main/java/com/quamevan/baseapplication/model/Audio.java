package com.quamevan.baseapplication.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An on-demand audio of the AUDIOS list; midiaUrl is the file the player streams.
 */
public class Audio implements Serializable {
	/**
	 * The fixed UID keeps serialized copies readable after fields are added. Changing a field's
	 * type still breaks them.
	 */
	private static final long serialVersionUID = 2417062915341875129L;

	private String id;
	private String title;
	private String description;
	private String channel;
	private String midiaUrl;
	private Date date;
	private String dateText;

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

	public void setDescription(String description) {
		this.description = description;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getMidiaUrl() {
		return midiaUrl;
	}

	public void setMidiaUrl(String midiaUrl) {
		this.midiaUrl = midiaUrl;
	}

	/**
	 * This is stored apart from dateText, and setting one overload leaves the other field as it
	 * was.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * The date as the single-URL feed writes it.
	 */
	public void setDate(String dateText) {
		this.dateText = dateText;
	}
}
