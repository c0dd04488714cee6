package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The getactives answer: result head and the promotions, each a title and the URL of its page.
 */
public class PromotionInfo {

	private Result result;
	private final List<PromotionItem> items = new ArrayList<PromotionItem>();

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public List<PromotionItem> getItems() {
		return items;
	}

	public static class PromotionItem {

		private String title;
		private String URL;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getURL() {
			return URL;
		}

		public void setURL(String URL) {
			this.URL = URL;
		}
	}
}
