package com.zenlenix.citylife.objects;

/**
 * One leaderboard row. The parser sets status code 0 only on the entry that reports no data, so
 * a row starts at 1.
 */
public class LeaderBoardBO {

	private String rank;
	private String name;
	private String value;
	/**
	 * The parser lowers this to 0 only for a row that reports no data. A row built by hand is
	 * never mistaken for that marker.
	 */
	private int statusCode = 1;
	private String serverMessage;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Compare with 0, not 1, to detect the empty-board row.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setServerMessage(String serverMessage) {
		this.serverMessage = serverMessage;
	}
}
