/*
 * Turns a getmessages XML string into a CloudMessageItem. XmlUtil.parseResponse gives the head
 * tags as a map and one map per Item element, which are copied into Item objects in the same
 * order.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import com.privirio.floatingcloudsdk.bean.CloudMessageItem;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.utils.XmlUtil;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getmessages: head Result and Message; each Item a message with Sysid, Title, Time and
 * IsRead.
 */
public class CloudMessageItemParserImpl {

	/**
	 * Stateless: each call builds a fresh result, and parse errors propagate without returning a
	 * partial one.
	 */
	public CloudMessageItem parse(String xml) throws XmlPullParserException, IOException {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		// The notices argument is null because this answer is read only for its Item elements.
		Map<String, String> head = XmlUtil.parseResponse(xml, items, null);
		CloudMessageItem info = new CloudMessageItem();
		Result result = new Result();
		result.setResult(head.get("Result"));
		result.setMessage(head.get("Message"));
		info.setResult(result);
		// Values are copied as text, so IsRead stays a string such as "1" and is not a boolean. A
		// missing tag gives null.
		for (Map<String, String> fields : items) {
			CloudMessageItem.Item item = new CloudMessageItem.Item();
			item.setSysid(fields.get("Sysid"));
			item.setTitle(fields.get("Title"));
			item.setTime(fields.get("Time"));
			item.setIsRead(fields.get("IsRead"));
			info.getItems().add(item);
		}
		return info;
	}
}
