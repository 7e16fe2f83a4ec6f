/* Stand-in for the AIHelp customer-service SDK (net.aihelp), a service not served by Maven Central: only what com.beltador.aihelp calls. */
package net.aihelp.config;

/** How the operation page opens. */
public class OperationConfig {
    public final ConversationConfig conversationConfig;
    public final String conversationTitle;
    public final int selectIndex;

    private OperationConfig(Builder b) {
        conversationConfig = b.conversationConfig;
        conversationTitle = b.conversationTitle;
        selectIndex = b.selectIndex;
    }

    @Override
    public String toString() {
        return "tab " + selectIndex + (conversationTitle == null ? "" : ", " + conversationTitle)
                + (conversationConfig == null ? "" : "; " + conversationConfig);
    }

    public static class Builder {
        private ConversationConfig conversationConfig;
        private String conversationTitle;
        private int selectIndex;

        public Builder setConversationConfig(ConversationConfig v) { conversationConfig = v; return this; }
        public Builder setConversationTitle(String v) { conversationTitle = v; return this; }
        public Builder setSelectIndex(int v) { selectIndex = v; return this; }

        public OperationConfig build() {
            return new OperationConfig(this);
        }
    }
}
