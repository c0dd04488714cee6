package com.privirio.floatingcloudsdk.bean;

import java.io.Serializable;

/**
 * A pay notice of the Paystatenew answer; the content is HTML text.
 */
public class NoticeItem implements Serializable {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
