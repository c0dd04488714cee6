/*
 * Turns a Paystatenew XML string into a PayStatus. It is the only parser here that passes a second
 * list to XmlUtil.parseResponse, so Item and Notice elements come back in separate lists. Each
 * list is then copied into its own collection on PayStatus.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayStatus;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.utils.XmlUtil;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Paystatenew: head Result and Message; each Item a pay method with Id and Status; each Notice
 * a notice with Content (HTML text).
 */
public class PayStatusParserImpl {

	/**
	 * Holds no state; XML or IO errors propagate before any PayStatus is built.
	 */
	public PayStatus parse(String xml) throws XmlPullParserException, IOException {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		// Collects the Notice elements apart from the pay methods; the other parsers pass null in
		// this place.
		List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
		Map<String, String> head = XmlUtil.parseResponse(xml, items, notices);
		PayStatus info = new PayStatus();
		Result result = new Result();
		result.setResult(head.get("Result"));
		result.setMessage(head.get("Message"));
		info.setResult(result);
		// Pay methods are appended in document order, with Id and Status kept as text.
		for (Map<String, String> fields : items) {
			PayStatus.ParItem item = new PayStatus.ParItem();
			item.setId(fields.get("Id"));
			item.setStatus(fields.get("Status"));
			info.getItems().add(item);
		}
		// Notices go into PayStatus's ArrayList in document order, each with its HTML content
		// unchanged.
		for (Map<String, String> fields : notices) {
			NoticeItem notice = new NoticeItem();
			notice.setContent(fields.get("Content"));
			info.getNotices().add(notice);
		}
		return info;
	}
}
