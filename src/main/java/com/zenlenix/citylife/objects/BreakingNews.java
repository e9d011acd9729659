/*
 * Serializable holder for one news item, made of a title, a message text and an image URL. All
 * three are plain strings with no checks, and each stays null on a fresh object until it is set.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class BreakingNews implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String message;
	private String imageURL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
}
