package com.privirio.floatingcloudsdk.bean;

/**
 * Head of an XML answer: the result code ("10000" = success) and the server's message.
 */
public class Result {

	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
