package com.zenlenix.citylife.objects;

/**
 * The common part of every server reply (Status, StatusCode, Message) and its payload. A fresh
 * object reads as a failed request (result 0).
 */
public class ServerResponse {

	/**
	 * Left at 0 until a successful reply sets it, so an unparsed reply counts as failed.
	 */
	private int result;
	private int statusCode;
	private String message;
	private Data data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Boxed from an int, so it is never null; a status never set reads 0.
	 */
	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
