/*
 * Groups a list of NewsBO messages with an int flag, isMoreExist, which is returned exactly as
 * set.
 */
package com.zenlenix.citylife.objects;

import java.util.ArrayList;

public class MessageInfo {
	
	/**
	 * Null until setMessages is called, and the list reference is kept as passed.
	 */
	private ArrayList<NewsBO> messages;
	
	private int isMoreExist;
	
	public ArrayList<NewsBO> getMessages() {
		return messages;
	}
	
	public void setMessages(ArrayList<NewsBO> messages) {
		this.messages = messages;
	}
	
	public int isMoreExist() {
		return isMoreExist;
	}
	
	public void setMoreExist(int isMoreExist) {
		this.isMoreExist = isMoreExist;
	}
	
}
