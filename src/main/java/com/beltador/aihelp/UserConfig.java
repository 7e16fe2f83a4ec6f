package com.beltador.aihelp;

/**
 * The player as AIHelp shows them to support: id, name, server, tags (comma-separated) and
 * custom data (JSON text), all as the game sends them.
 */
public class UserConfig {
	private String userId;
	private String userName;
	private String serverId;
	private String userTags;
	private String customData;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getUserTags() {
		return userTags;
	}

	/**
	 * Kept as one comma-separated string, as given; the tags are not split or checked here.
	 */
	public void setUserTags(String userTags) {
		this.userTags = userTags;
	}

	public String getCustomData() {
		return customData;
	}

	/**
	 * Kept as text; nothing here parses or validates the JSON.
	 */
	public void setCustomData(String customData) {
		this.customData = customData;
	}
}
