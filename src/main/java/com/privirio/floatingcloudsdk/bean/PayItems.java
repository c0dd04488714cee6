package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The getpayitemnew answer: result head and the pay method's amounts.
 */
public class PayItems {

	private Result result;
	private final List<PayItem> items = new ArrayList<PayItem>();

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public List<PayItem> getItems() {
		return items;
	}
}
