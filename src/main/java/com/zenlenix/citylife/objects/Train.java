/*
 * Holds one train run: a long departure time, an int arrival time, goods and coin counts, and an
 * int option, all set together by the constructor and each changeable through its setter.
 */
package com.zenlenix.citylife.objects;

public class Train {
	
	/**
	 * Only the departure time is a long and the other values are ints, so arithmetic that mixes
	 * them widens to long.
	 */
	private long mDepartureTime;
	private int mArrivalTimeMin;
	private int mNoOfGoods;
	private int mNoOfCoins;
	private int mOption;
	
	public Train( long pDepartureTime, int pArrivalTimeMin, int pNoOfGoods, int pNoOfCoins, int pOption ) {
		mDepartureTime = pDepartureTime;
		mArrivalTimeMin = pArrivalTimeMin;
		mNoOfGoods = pNoOfGoods;
		mNoOfCoins = pNoOfCoins;
		mOption = pOption;
	}

	public long getDepartureTime() {
		return mDepartureTime;
	}

	public void setDepartureTime(long pDepartureTime) {
		mDepartureTime = pDepartureTime;
	}

	public int getArrivalTimeMin() {
		return mArrivalTimeMin;
	}

	public void setArrivalTimeMin(int pArrivalTimeMin) {
		mArrivalTimeMin = pArrivalTimeMin;
	}

	public int getNoOfGoods() {
		return mNoOfGoods;
	}

	public void setNoOfGoods(int pNoOfGoods) {
		mNoOfGoods = pNoOfGoods;
	}

	public int getNoOfCoins() {
		return mNoOfCoins;
	}

	public void setNoOfCoins(int pNoOfCoins) {
		mNoOfCoins = pNoOfCoins;
	}

	public int getOption() {
		return mOption;
	}

	public void setOption(int pOption) {
		mOption = pOption;
	}
	
}
