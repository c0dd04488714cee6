package com.privirio.floatingcloudsdk.bean;

import java.util.Map;

/**
 * Result of an Alipay payment as the pay SDK returns it: resultStatus ("9000" = paid) and memo.
 */
public class PayResult {

	private String resultStatus;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
