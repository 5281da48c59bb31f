package com.w3i.common;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "Log" list the server sends with some responses.
 *
 */
public class LogItem {

	@SerializedName("Message")
	private String message = null;
}
