/*
 * Constants shared by the audio notification code: the channel identity and notification id, the
 * intent actions that AudioCtrlService handles, and the keys and play-state values used in the
 * key/value arrays that fill the notification.
 */
package com.bratetia.x3sdk.wwise;

public class AudioConst {
    public static final String CHANNEL_ID = "com.bratetia.x3sdk.wwise.id";
    public static final String CHANNEL_NAME = "恋与深空";
    public static final String CHANNEL_DESCRIPTION = "恋与深空，广播剧通知栏";
    /**
     * Id passed to startForeground, so each rebuild replaces the same notification.
     */
    public static final int NOTIFY_ID = 1;

    public interface ACTION {
        String MAIN_ACTION = "action.main";//主操作/点击
        String STARTFOREGROUND_ACTION = "action.startforeground";//开启前台Service
        String STOPFOREGROUND_ACTION = "action.stopforeground";//关闭前台Service
        String PLAYORPAUSE_ACTION = "action.playorpause";//播放/暂停
    }

    public interface AudioExtraDataType {
        String Name = "Name";
        String Title = "Title";
        String Image = "Image";//图标
        String PlayState = "PlayState";
    }

    public interface AudioExtraPlayType {
        String Play = "Play";
        String Pause = "Pause";
    }
}
