package com.bratetia.x3sdk;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 0x7f05001e;
        public static final int purple_200 = 0x7f050048;
        public static final int purple_500 = 0x7f050049;
        public static final int purple_700 = 0x7f05004a;
        public static final int teal_200 = 0x7f050057;
        public static final int teal_700 = 0x7f050058;
        public static final int white = 0x7f05005b;
    }

    public static final class drawable {
        private drawable() {}

        public static final int app_alpha_icon = 0x7f070055;
        public static final int empty = 0x7f070057;
        public static final int ic_launcher_background = 0x7f070061;
        public static final int ic_launcher_foreground = 0x7f070062;
        public static final int notification_small_icon = 0x7f07006b;
        public static final int x3_radioplay_lockscreen_close = 0x7f07007a;
        public static final int x3_radioplay_lockscreen_icon_bg = 0x7f07007b;
        public static final int x3_radioplay_lockscreen_icon_playing_2 = 0x7f07007c;
        public static final int x3_radioplay_lockscreen_play_btn = 0x7f07007d;
        public static final int x3_radioplay_lockscreen_suspend_btn = 0x7f07007e;
    }

    public static final class id {
        private id() {}

        public static final int iv_container = 0x7f08008f;
        public static final int iv_head = 0x7f080091;
        public static final int iv_headbg = 0x7f080092;
        public static final int iv_headbg3 = 0x7f080093;
        public static final int iv_logo = 0x7f080094;
        public static final int iv_pause = 0x7f080095;
        public static final int iv_pausebg = 0x7f080096;
        public static final int iv_switch = 0x7f080097;
        public static final int iv_switchbg = 0x7f080098;
        public static final int tv_name = 0x7f08011f;
        public static final int tv_sname = 0x7f080120;
        public static final int tv_stext = 0x7f080121;
        public static final int tv_text = 0x7f080125;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_big_view = 0x7f0a0024;
        public static final int notification_view = 0x7f0a0029;
        public static final int notification_view_12_shrink = 0x7f0a002a;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int app_icon1 = 0x7f0b0001;
        public static final int ic_launcher = 0x7f0b0008;
        public static final int ic_launcher_round = 0x7f0b000b;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0c0032;
    }
}
