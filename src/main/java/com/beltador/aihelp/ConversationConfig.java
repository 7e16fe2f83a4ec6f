/*
 * Conversation settings parsed from the request JSON and turned by AiHelpSDK into the library's
 * conversation builder. The field defaults apply when keys are absent or the object is made with
 * new: intent 1, which means bot support since only 2 means human, and the human support button
 * shown.
 */
package com.beltador.aihelp;

public class ConversationConfig {
	private int conversationIntent = 1;
	private String welcomeMessage;
	private String storyNode;
	/**
	 * Read only by showConversation; showFaq and showOperation force the button on.
	 */
	private boolean alwaysShowHumanSupportButtonInBotPage = true;

	public int getConversationIntent() {
		return conversationIntent;
	}

	public void setConversationIntent(int conversationIntent) {
		this.conversationIntent = conversationIntent;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setWelcomeMessage(String welcomeMessage) {
		this.welcomeMessage = welcomeMessage;
	}

	public String getStoryNode() {
		return storyNode;
	}

	public void setStoryNode(String storyNode) {
		this.storyNode = storyNode;
	}

	public boolean isAlwaysShowHumanSupportButtonInBotPage() {
		return alwaysShowHumanSupportButtonInBotPage;
	}

	public void setAlwaysShowHumanSupportButtonInBotPage(boolean alwaysShowHumanSupportButtonInBotPage) {
		this.alwaysShowHumanSupportButtonInBotPage = alwaysShowHumanSupportButtonInBotPage;
	}
}
