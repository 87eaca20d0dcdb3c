/*
 * Plain data holder for one game server, filled through its setters; it does no validation or
 * parsing.
 */
package com.nd.android.u.uap.bean;

/**
 * A game server; parent_id is its large area's id, version_id the game version id.
 */
public class GameServer {
	private int id;
	private String name;
	private int parent_id;
	private int version_id;
	/**
	 * Kept as whatever text it was given; nothing here parses the date or checks its format.
	 */
	private String openDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public int getVersion_id() {
		return version_id;
	}

	public void setVersion_id(int version_id) {
		this.version_id = version_id;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}
}
