package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The getpaylog answer: result head and one page of the user's paid orders.
 */
public class ChargeRecordInfo {

	private Result result;
	private final List<ChargeRecordItem> items = new ArrayList<ChargeRecordItem>();

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public List<ChargeRecordItem> getItems() {
		return items;
	}

	/** A paid order: order number, amount in yuan, pay type id and pay time. */
	public static class ChargeRecordItem {

		private String orderNum;
		private String amount;
		private String payType;
		private String time;
		private String status;

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
