/*
 * Carries one game selection as three id and name pairs, for version, large area and server, each
 * kept as an int id and a String name. Plain getters and setters, with no checks between the
 * levels.
 */
package com.nd.android.u.uap.bean;

/**
 * 游戏属性对象
 *
 */
public class GameInfos {
	/**
	 * No constructor fills the fields, so an unset instance reports id 0 for each level.
	 */
	private int gameVerId;
	private String gameVerName;
	private int gameLargeAreaId;
	private String gameLargeAreaName;
	private int gameServerId;
	private String gameServerName;
	
	public int getGameVerId() {
		return gameVerId;
	}
	public void setGameVerId(int gameVerId) {
		this.gameVerId = gameVerId;
	}
	public String getGameVerName() {
		return gameVerName;
	}
	public void setGameVerName(String gameVerName) {
		this.gameVerName = gameVerName;
	}
	public int getGameLargeAreaId() {
		return gameLargeAreaId;
	}
	public void setGameLargeAreaId(int gameLargeAreaId) {
		this.gameLargeAreaId = gameLargeAreaId;
	}
	public String getGameLargeAreaName() {
		return gameLargeAreaName;
	}
	public void setGameLargeAreaName(String gameLargeAreaName) {
		this.gameLargeAreaName = gameLargeAreaName;
	}
	public int getGameServerId() {
		return gameServerId;
	}
	public void setGameServerId(int gameServerId) {
		this.gameServerId = gameServerId;
	}
	/**
	 * Returns null until setGameServerName has been called.
	 */
	public String getGameServerName() {
		return gameServerName;
	}
	public void setGameServerName(String gameServerName) {
		this.gameServerName = gameServerName;
	}
	
	
}
