package com.nd.android.u.menu;

/**
 * One entry of a grid menu read from XML: its position id, title, background drawable name and
 * the resource id of that drawable (0 for none).
 */
public class MenuItem {

	private int id;
	private String title;
	private String bg;
	private int rId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	/**
	 * The getter is getrId and the setter is setRId; callers must use them as spelled.
	 */
	public int getrId() {
		return rId;
	}

	public void setRId(int rId) {
		this.rId = rId;
	}
}
