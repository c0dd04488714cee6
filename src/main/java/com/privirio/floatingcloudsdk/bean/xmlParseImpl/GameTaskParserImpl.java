/*
 * Turns a gettasklist XML string into a GameTaskInfo through the IGameTaskParser contract.
 * XmlUtil.parseResponse yields the head tags and one map per Item. The head goes into
 * GameTaskInfo.ResultItem, which has two more fields than the plain Result the other parsers
 * build, and each Item becomes a GameTaskItem.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import com.privirio.floatingcloudsdk.bean.GameTaskInfo;
import com.privirio.floatingcloudsdk.bean.xmlParseInter.IGameTaskParser;
import com.privirio.floatingcloudsdk.utils.XmlUtil;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * gettasklist: head Result, Message, HaveTile, AllTili; each Item a task with TaskID, Title,
 * Description, Award, Status, Gameid and Roomid.
 */
public class GameTaskParserImpl implements IGameTaskParser {

	@Override
	public GameTaskInfo parse(String xml) throws XmlPullParserException, IOException {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		Map<String, String> head = XmlUtil.parseResponse(xml, items, null);
		GameTaskInfo info = new GameTaskInfo();
		// ResultItem, not Result, because this head also carries HaveTile and AllTili; both are
		// stored as text.
		GameTaskInfo.ResultItem result = new GameTaskInfo.ResultItem();
		result.setResult(head.get("Result"));
		result.setMessage(head.get("Message"));
		result.setHaveTile(head.get("HaveTile"));
		result.setAllTili(head.get("AllTili"));
		info.setResult(result);
		// Tasks are appended in document order; a tag absent from an Item leaves that field null.
		for (Map<String, String> fields : items) {
			GameTaskInfo.GameTaskItem item = new GameTaskInfo.GameTaskItem();
			item.setTaskID(fields.get("TaskID"));
			item.setTitle(fields.get("Title"));
			item.setDescription(fields.get("Description"));
			item.setAward(fields.get("Award"));
			item.setStatus(fields.get("Status"));
			item.setGameid(fields.get("Gameid"));
			item.setRoomid(fields.get("Roomid"));
			info.getItems().add(item);
		}
		return info;
	}
}
