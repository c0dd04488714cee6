package com.privirio.floatingcloudsdk.utils;

import android.util.Xml;

import com.privirio.floatingcloudsdk.bean.GameMenuItems;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the game server's XML answers. They all share one layout:
 * <pre>
 * &lt;Response&gt;
 *   &lt;Result&gt;10000&lt;/Result&gt;&lt;Message&gt;...&lt;/Message&gt;   (and any other head field)
 *   &lt;Item&gt;&lt;Field&gt;value&lt;/Field&gt;...&lt;/Item&gt;              (zero or more records)
 *   &lt;Notice&gt;&lt;Content&gt;...&lt;/Content&gt;&lt;/Notice&gt;          (Paystatenew only)
 * &lt;/Response&gt;
 * </pre>
 */
public class XmlUtil {

	/**
	 * Returns the head fields by tag name; each Item record's fields go as a map into items and
	 * each Notice record's into notices (left out when notices is null).
	 */
	public static Map<String, String> parseResponse(String xml, List<Map<String, String>> items,
			List<Map<String, String>> notices) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		Map<String, String> head = new HashMap<String, String>();
		Map<String, String> record = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (parser.getDepth() == 2) {
				if ("Item".equals(name) || "Notice".equals(name)) {
					record = new HashMap<String, String>();
					if ("Item".equals(name)) {
						items.add(record);
					} else if (notices != null) {
						notices.add(record);
					}
				} else {
					head.put(name, parser.nextText());
				}
			} else if (parser.getDepth() == 3 && record != null) {
				record.put(name, parser.nextText());
			}
		}
		return head;
	}

	/** The getmenus answer: each Item's Type and Num become one map of the menu list. */
	public static GameMenuItems parserGameItems(String xml) throws XmlPullParserException, IOException {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		GameMenuItems menuItems = new GameMenuItems();
		menuItems.setResult(parseResponse(xml, items, null).get("Result"));
		for (Map<String, String> item : items) {
			menuItems.getGameMenuList().add(new HashMap<String, Object>(item));
		}
		return menuItems;
	}
}
