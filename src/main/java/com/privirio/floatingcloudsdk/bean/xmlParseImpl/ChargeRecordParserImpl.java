/*
 * Turns a getpaylog XML string into a ChargeRecordInfo. XmlUtil.parseResponse returns the head
 * tags as a map and fills the items list with one map per Item. Each map is then copied field by
 * field into a ChargeRecordItem.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import com.privirio.floatingcloudsdk.bean.ChargeRecordInfo;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.utils.XmlUtil;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getpaylog: head Result and Message; each Item an order with OrderNum, Amount, PayType, Time and
 * Status.
 */
public class ChargeRecordParserImpl {

	/**
	 * The parser keeps no state, so one instance can serve any number of calls. A parse error
	 * propagates and no partial result is returned.
	 */
	public ChargeRecordInfo parse(String xml) throws XmlPullParserException, IOException {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		// Only the items list is passed. The notices argument is null here, unlike
		// PayStatusParserImpl, which collects Notice elements there.
		Map<String, String> head = XmlUtil.parseResponse(xml, items, null);
		ChargeRecordInfo info = new ChargeRecordInfo();
		Result result = new Result();
		result.setResult(head.get("Result"));
		result.setMessage(head.get("Message"));
		info.setResult(result);
		// Order is kept: three Item elements give three orders in info.getItems(), in document
		// order. A tag missing from an Item leaves its field null.
		for (Map<String, String> fields : items) {
			ChargeRecordInfo.ChargeRecordItem item = new ChargeRecordInfo.ChargeRecordItem();
			item.setOrderNum(fields.get("OrderNum"));
			item.setAmount(fields.get("Amount"));
			item.setPayType(fields.get("PayType"));
			item.setTime(fields.get("Time"));
			item.setStatus(fields.get("Status"));
			info.getItems().add(item);
		}
		return info;
	}
}
