/*
 * Serializable holder of a blog entry's title, link URL and image, with plain getters and setters
 * that store values as given.
 */
package com.quamevan.baseapplication.model;

import java.io.Serializable;

public class Blog implements Serializable {
	private static final long serialVersionUID = -4310583219774150387L;

	private String title;
	private String url;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
