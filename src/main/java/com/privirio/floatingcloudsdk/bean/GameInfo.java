package com.privirio.floatingcloudsdk.bean;

/**
 * The game's identity sent with the requests: game id, site id and union id, as decimal text.
 */
public class GameInfo {

	private String gameID;
	private String siteID;
	private String unionID;

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getUnionID() {
		return unionID;
	}

	public void setUnionID(String unionID) {
		this.unionID = unionID;
	}
}
