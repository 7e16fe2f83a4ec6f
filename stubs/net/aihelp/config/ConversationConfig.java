/* Stand-in for the AIHelp customer-service SDK (net.aihelp), a service not served by Maven Central: only what com.beltador.aihelp calls. */
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

/** How the conversation page opens. */
public class ConversationConfig {
    public final ConversationIntent intent;
    public final String welcomeMessage, storyNode;
    public final boolean alwaysShowHumanSupportButtonInBotPage;

    private ConversationConfig(Builder b) {
        intent = b.intent;
        welcomeMessage = b.welcomeMessage;
        storyNode = b.storyNode;
        alwaysShowHumanSupportButtonInBotPage = b.alwaysShowHumanSupportButtonInBotPage;
    }

    @Override
    public String toString() {
        return "conversation " + intent + (welcomeMessage == null ? "" : ", welcome: " + welcomeMessage)
                + (storyNode == null ? "" : ", story node " + storyNode);
    }

    public static class Builder {
        private ConversationIntent intent = ConversationIntent.BOT_SUPPORT;
        private String welcomeMessage, storyNode;
        private boolean alwaysShowHumanSupportButtonInBotPage;

        public Builder setConversationIntent(ConversationIntent v) { intent = v; return this; }
        public Builder setWelcomeMessage(String v) { welcomeMessage = v; return this; }
        public Builder setStoryNode(String v) { storyNode = v; return this; }
        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean v) { alwaysShowHumanSupportButtonInBotPage = v; return this; }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
