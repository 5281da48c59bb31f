/*
 * A read-only holder for the host app's identity: the constructor takes all four values once, and
 * the getters return them unchanged, with no null or range checks.
 */
package com.w3i.offerwall;

/**
 * Contains the application specific data (AppID, AppName, PubUserID, PackageName) handed to
 * {@link W3iPublisher}.
 */
public class ApplicationInputs {

	/**
	 * An int widens without loss to the long that CreateSessionRequestData.setAppId takes.
	 */
	private int appId;
	private String applicationName;
	private String packageName;
	private String publisherUserId;

	public ApplicationInputs(int appId, String applicationName, String packageName,
			String publisherUserId) {
		this.appId = appId;
		this.applicationName = applicationName;
		this.packageName = packageName;
		this.publisherUserId = publisherUserId;
	}

	public int getAppId() {
		return appId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPublisherUserId() {
		return publisherUserId;
	}
}
