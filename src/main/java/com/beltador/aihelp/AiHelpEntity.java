/*
 * Bean that fastjson fills from the JSON string passed to AiHelpSDK.init, updateUser and aiHelp,
 * grouping the conversation, FAQ, operation and user settings of one request. A nested config
 * missing from the JSON stays null, and AiHelpSDK either substitutes defaults or skips that step.
 */
package com.beltador.aihelp;

public class AiHelpEntity {
	/**
	 * Chooses the screen aiHelp opens: 1 conversation, 2 FAQ, 3 operation; 0 when absent, or any
	 * other value, is answered with a -4 result.
	 */
	private int aiHelpType;
	private ConversationConfig conversationConfig;
	private FAQConfig fAQConfig;
	private OperationConfig operationConfig;
	private UserConfig userConfig;
	private String language;

	public int getAiHelpType() {
		return aiHelpType;
	}

	public void setAiHelpType(int aiHelpType) {
		this.aiHelpType = aiHelpType;
	}

	public ConversationConfig getConversationConfig() {
		return conversationConfig;
	}

	public void setConversationConfig(ConversationConfig conversationConfig) {
		this.conversationConfig = conversationConfig;
	}

	public FAQConfig getfAQConfig() {
		return fAQConfig;
	}

	public void setfAQConfig(FAQConfig fAQConfig) {
		this.fAQConfig = fAQConfig;
	}

	public OperationConfig getOperationConfig() {
		return operationConfig;
	}

	public void setOperationConfig(OperationConfig operationConfig) {
		this.operationConfig = operationConfig;
	}

	public UserConfig getUserConfig() {
		return userConfig;
	}

	public void setUserConfig(UserConfig userConfig) {
		this.userConfig = userConfig;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
