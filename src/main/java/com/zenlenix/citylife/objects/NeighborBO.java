/*
 * Plain data holder for one neighbour city's row. Name, level, likes and population are kept as
 * strings, exactly as given, and are not computed; a numeric friend id goes with them.
 */
package com.zenlenix.citylife.objects;

/**
 * A neighbour city. Friend id -1 means the city cannot be visited.
 */
public class NeighborBO {

	private String cityName;
	private String level;
	private String likes;
	private String population;
	/**
	 * Stays -1 unless setFriendID is called, so a row built without an id counts as not visitable.
	 */
	private int friendID = -1;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getPopulation() {
		return population;
	}

	public void setPopulation(String population) {
		this.population = population;
	}

	public int getFriendID() {
		return friendID;
	}

	public void setFriendID(int friendID) {
		this.friendID = friendID;
	}
}
