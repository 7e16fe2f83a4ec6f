/* Stand-in for the AIHelp customer-service SDK (net.aihelp), a service not served by Maven Central: only what com.beltador.aihelp calls. */
package net.aihelp.config;

import net.aihelp.config.enums.PushPlatform;

/** The player's details that support sees. */
public class UserConfig {
    public final String userId, userName, serverId, userTags, customData, pushToken;
    public final PushPlatform pushPlatform;

    private UserConfig(Builder b) {
        userId = b.userId;
        userName = b.userName;
        serverId = b.serverId;
        userTags = b.userTags;
        customData = b.customData;
        pushToken = b.pushToken;
        pushPlatform = b.pushPlatform;
    }

    @Override
    public String toString() {
        return "user " + userId + " (" + userName + ") server " + serverId + " tags " + userTags + " data " + customData;
    }

    public static class Builder {
        private String userId, userName, serverId, userTags, customData, pushToken;
        private PushPlatform pushPlatform;

        public Builder setUserId(String v) { userId = v; return this; }
        public Builder setUserName(String v) { userName = v; return this; }
        public Builder setServerId(String v) { serverId = v; return this; }
        public Builder setUserTags(String v) { userTags = v; return this; }
        public Builder setCustomData(String v) { customData = v; return this; }
        public Builder setPushToken(String v) { pushToken = v; return this; }
        public Builder setPushPlatform(PushPlatform v) { pushPlatform = v; return this; }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
