package com.nd.android.u.chat.message;

/**
 * One smiley: its id on the wire (image type 257) and its drawable name.
 */
public class Smiley {
	private int id;
	private String name;

	public Smiley(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
