package com.nd.android.u.uap.bean;

/**
 * One row of the area-code table: a 6-digit code, its name, the parent's code (provinces have
 * "100000") and the level (1 = province).
 */
public class AreaCode {
	/**
	 * Kept as text; a row's parent holds another row's code, compared as a string.
	 */
	private String code;
	private String name;
	/**
	 * Top-level rows point to "100000" rather than to null.
	 */
	private String parent;
	private int level;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
