package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Paystatenew answer: result head, the pay methods with their state ("on" = offered) and the
 * pay notices (an ArrayList, so it can travel in a Bundle).
 */
public class PayStatus {

	private Result result;
	private final List<ParItem> items = new ArrayList<ParItem>();
	private final ArrayList<NoticeItem> notices = new ArrayList<NoticeItem>();

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public List<ParItem> getItems() {
		return items;
	}

	public List<NoticeItem> getNotices() {
		return notices;
	}

	/** A pay method: id 17 Alipay, 29 WeChat, 3 phone card, 4 SMS, 19 bank card, 5 game card. */
	public static class ParItem {

		private String id;
		private String status;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
