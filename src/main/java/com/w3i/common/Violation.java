package com.w3i.common;

import com.google.gson.annotations.SerializedName;

/**
 * Class that contains a violation reported by the server, shown in a dialog to the user.
 *
 */
public class Violation {

	/**
	 * Gson maps the JSON keys Entity and Message onto these fields. A key missing from the JSON
	 * leaves its field null.
	 */
	@SerializedName("Entity")
	private String entity = null;
	@SerializedName("Message")
	private String message = null;

	/**
	 * Get the entity this violation is about.
	 * @return a String naming the entity.
	 */
	public String getEntity() {
		return this.entity;
	}

	/**
	 * Get this violation's message.
	 * @return a String representing the violation message.
	 */
	public String getMessage() {
		return this.message;
	}
}
