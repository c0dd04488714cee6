/*
 * Turns a getactives XML string into a PromotionInfo. XmlUtil.parseResponse gives the head tags
 * and one map per Item element. Each map becomes a PromotionItem holding a title and a URL, in
 * document order.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import com.privirio.floatingcloudsdk.bean.PromotionInfo;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.utils.XmlUtil;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getactives: head Result and Message; each Item a promotion with Title and URL.
 */
public class PromotionParserImpl {

	/**
	 * Stateless; parse errors propagate, and no partial PromotionInfo is returned.
	 */
	public PromotionInfo parse(String xml) throws XmlPullParserException, IOException {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		// The notices argument is null because only Item elements are read.
		Map<String, String> head = XmlUtil.parseResponse(xml, items, null);
		PromotionInfo info = new PromotionInfo();
		Result result = new Result();
		result.setResult(head.get("Result"));
		result.setMessage(head.get("Message"));
		info.setResult(result);
		// A missing Title or URL tag leaves that field null; the URL text is not checked.
		for (Map<String, String> fields : items) {
			PromotionInfo.PromotionItem item = new PromotionInfo.PromotionItem();
			item.setTitle(fields.get("Title"));
			item.setURL(fields.get("URL"));
			info.getItems().add(item);
		}
		return info;
	}
}
