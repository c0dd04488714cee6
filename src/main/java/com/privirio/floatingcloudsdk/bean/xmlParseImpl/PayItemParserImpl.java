/*
 * Turns a getpayitemnew XML string into a PayItems. XmlUtil.parseResponse returns the head tags
 * and fills items with one map per Item element. Each map becomes a Parcelable PayItem, so the
 * amounts can then be passed on in an Intent or Bundle.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.bean.PayItems;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.utils.XmlUtil;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getpayitemnew: head Result and Message; each Item an amount with ItemType, CardType, Amount,
 * Vip, Jb and PayDescription.
 */
public class PayItemParserImpl {

	/**
	 * Stateless and reusable; exceptions from the XML read propagate, and no partial PayItems is
	 * returned.
	 */
	public PayItems parse(String xml) throws XmlPullParserException, IOException {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		// The notices argument is null; only Item elements matter for this answer.
		Map<String, String> head = XmlUtil.parseResponse(xml, items, null);
		PayItems info = new PayItems();
		Result result = new Result();
		result.setResult(head.get("Result"));
		result.setMessage(head.get("Message"));
		info.setResult(result);
		// Each amount keeps its document position, so the first Item becomes getItems().get(0).
		// Missing tags give null fields.
		for (Map<String, String> fields : items) {
			PayItem item = new PayItem();
			item.setItemType(fields.get("ItemType"));
			item.setCardType(fields.get("CardType"));
			item.setAmount(fields.get("Amount"));
			item.setVip(fields.get("Vip"));
			item.setJb(fields.get("Jb"));
			item.setPayDescription(fields.get("PayDescription"));
			info.getItems().add(item);
		}
		return info;
	}
}
