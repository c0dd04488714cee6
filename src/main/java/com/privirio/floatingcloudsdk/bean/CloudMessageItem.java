package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The getmessages answer: result head and one page of the user's messages.
 */
public class CloudMessageItem {

	private Result result;
	private final List<Item> items = new ArrayList<Item>();

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public List<Item> getItems() {
		return items;
	}

	/** A message: its id (sysid), title, send time and read state ("1" = read). */
	public static class Item {

		private String sysid;
		private String title;
		private String time;
		private String isRead;

		public String getSysid() {
			return sysid;
		}

		public void setSysid(String sysid) {
			this.sysid = sysid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getIsRead() {
			return isRead;
		}

		public void setIsRead(String isRead) {
			this.isRead = isRead;
		}
	}
}
