/* Stand-in for the AIHelp customer-service SDK (net.aihelp), a service not served by Maven Central: only what com.beltador.aihelp calls. */
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    NEVER, ALWAYS
}
