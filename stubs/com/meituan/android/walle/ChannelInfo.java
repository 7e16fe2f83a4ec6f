// Stand-in for Walle's channel info (com.meituan.android.walle.ChannelInfo), which Maven Central does not serve:
// the channel name and the other entries of the channel JSON that ChannelReader finds in an APK.
package com.meituan.android.walle;

import java.util.Map;

public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    /** The entries other than "channel", values as text; a map of the caller's own that it may change. */
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
