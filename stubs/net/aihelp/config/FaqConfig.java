/* Stand-in for the AIHelp customer-service SDK (net.aihelp), a service not served by Maven Central: only what com.beltador.aihelp calls. */
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

/** How the FAQ pages open and when they offer a conversation. */
public class FaqConfig {
    public final ShowConversationMoment showConversationMoment;
    public final ConversationConfig conversationConfig;

    private FaqConfig(Builder b) {
        showConversationMoment = b.showConversationMoment;
        conversationConfig = b.conversationConfig;
    }

    @Override
    public String toString() {
        return "contact " + showConversationMoment + (conversationConfig == null ? "" : "; " + conversationConfig);
    }

    public static class Builder {
        private ShowConversationMoment showConversationMoment = ShowConversationMoment.NEVER;
        private ConversationConfig conversationConfig;

        public Builder setShowConversationMoment(ShowConversationMoment v) { showConversationMoment = v; return this; }
        public Builder setConversationConfig(ConversationConfig v) { conversationConfig = v; return this; }

        public FaqConfig build() {
            return new FaqConfig(this);
        }
    }
}
