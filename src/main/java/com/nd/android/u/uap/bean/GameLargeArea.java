package com.nd.android.u.uap.bean;

/**
 * A game's large area (region); parent_id is the game version id.
 */
public class GameLargeArea {
	private int id;
	private String name;
	/**
	 * Holds a game version id, not another area's id.
	 */
	private int parent_id;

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
}
