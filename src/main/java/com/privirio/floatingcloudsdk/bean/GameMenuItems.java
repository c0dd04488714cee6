package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The getmenus answer: the result code and one map per menu entry with "Type" ("1" charge centre
 * ... "8" settings) and "Num" (the badge count as decimal text).
 */
public class GameMenuItems {

	private String result;
	private final List<Map<String, Object>> gameMenuList = new ArrayList<Map<String, Object>>();

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<Map<String, Object>> getGameMenuList() {
		return gameMenuList;
	}
}
