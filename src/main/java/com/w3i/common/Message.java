package com.w3i.common;

import com.google.gson.annotations.SerializedName;

/**
 * Class that contains a message displayed in a dialog to the user
 *
 */
public class Message {
	
	/**
	 * Gson maps the JSON keys ReferenceName, DisplayName and DisplayText onto these fields, so the
	 * annotation values must match the server's keys exactly. Any key missing from the JSON leaves
	 * its field null.
	 */
	@SerializedName("ReferenceName")
	private String referenceName = null;
	@SerializedName("DisplayName")
	private String displayName = null;	
	@SerializedName("DisplayText")
	private String displayText = null;	
	
	public void setReferenceName(String referenceName){
		this.referenceName = referenceName;
	}
	
	/**
	 * Get this messages reference name.
	 * @return a String representing the messages reference name.
	 */
	public String getReferenceName(){
		return this.referenceName;
	}
	
	public void setDisplayName(String displayName){
		this.displayName = displayName; 
	}
	
	/**
	 * Get this messages display name.
	 * @return a String representing the messages display name.
	 */
	public String getDisplayName(){
		return this.displayName;
	}
	
	public void setDisplayText(String displayText){
		this.displayText = displayText; 
	}
	
	/**
	 * Get this messages display text.
	 * @return a String representing the messages display text.
	 */
	public String getDisplayText(){
		return this.displayText;
	}

}
