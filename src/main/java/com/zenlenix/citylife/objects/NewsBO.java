/*
 * Describes the Message table's columns as name constants, each paired with an int position, and
 * carries one message row: id, sender, content, date string, type and header.
 */
package com.zenlenix.citylife.objects;

public class NewsBO {

	public static final String TABLE_NAME = "Message";

	/**
	 * The *_ID ints run 0 to 5 in declaration order, pairing each column name with a position.
	 */
	public static final String ATTR_NEWS_ID = "rowid";
	public static final int ATTR_NEWS_ID_ID = 0;

	/**
	 * Has no position constant, unlike the other column names.
	 */
	public static final String ATTR_NEWS_ID_REAL = "id";

	public static final String ATTR_SENDER_NAME = "sender_name";
	public static final int ATTR_SENDER_NAME_ID = 1;

	public static final String ATTR_CONTENT = "content";
	public static final int ATTR_CONTENT_ID = 2;

	public static final String ATTR_DATE_TIME = "date_time";
	public static final int ATTR_DATE_TIME_ID = 3;

	public static final String ATTR_TYPE = "type";
	public static final int ATTR_TYPE_ID = 4;

	public static final String ATTR_HEADER = "header";
	public static final int ATTR_HEADER_ID = 5;

	private int newsID;

	private String senderName;
	private String contents;
	/**
	 * Kept as text, and nothing here parses or validates it.
	 */
	private String date;
	/**
	 * Plain int with no range check.
	 */
	private int type;
	private String header;

	public int getNewsID() {
		return newsID;
	}

	public void setNewsID(int newsID) {
		this.newsID = newsID;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

}
