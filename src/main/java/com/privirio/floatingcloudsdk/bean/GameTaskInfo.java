/*
 * Holds the parsed gettasklist answer. GameTaskParserImpl creates it, sets the head through
 * setResult and appends each task to the list that getItems returns. Every value is kept as the
 * server's text, so callers parse numbers such as the award or the stamina counts themselves.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The gettasklist answer: its head (result, message, stamina left and total) and the tasks.
 */
public class GameTaskInfo {

	/**
	 * Null until setResult is called; GameTaskParserImpl always sets it, even when the answer has
	 * no head tags.
	 */
	private ResultItem result;
	/**
	 * Final with no setter: getItems returns this live list, and parsers fill it with
	 * getItems().add, so tasks keep the order of the Item elements.
	 */
	private final List<GameTaskItem> items = new ArrayList<GameTaskItem>();

	public ResultItem getResult() {
		return result;
	}

	public void setResult(ResultItem result) {
		this.result = result;
	}

	public List<GameTaskItem> getItems() {
		return items;
	}

	/**
	 * Filled from the head tags Result, Message, HaveTile and AllTili. It has its own type instead
	 * of Result because of the two extra counts.
	 */
	public static class ResultItem {

		private String result;
		private String message;
		private String haveTile;
		private String allTili;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getHaveTile() {
			return haveTile;
		}

		public void setHaveTile(String haveTile) {
			this.haveTile = haveTile;
		}

		public String getAllTili() {
			return allTili;
		}

		public void setAllTili(String allTili) {
			this.allTili = allTili;
		}
	}

	/**
	 * A task: id, title, description, award in gold, state ("0" open, "1" accepted, "2" done and
	 * awaiting its award, "3" award received) and the game and room where it is played.
	 */
	public static class GameTaskItem {

		/**
		 * Each field is copied from the tag of the same name, so a tag missing from an Item leaves
		 * its field null.
		 */
		private String taskID;
		private String title;
		private String description;
		private String award;
		private String status;
		private String gameid;
		private String roomid;

		public String getTaskID() {
			return taskID;
		}

		public void setTaskID(String taskID) {
			this.taskID = taskID;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getAward() {
			return award;
		}

		public void setAward(String award) {
			this.award = award;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getGameid() {
			return gameid;
		}

		public void setGameid(String gameid) {
			this.gameid = gameid;
		}

		public String getRoomid() {
			return roomid;
		}

		public void setRoomid(String roomid) {
			this.roomid = roomid;
		}
	}
}
