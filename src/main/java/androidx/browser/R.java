package androidx.browser;

public final class R {

    /**
     * A utility class to reference the resources.
     */
    private R() {}

    public static final class color {

        private color() {}

        public static int browser_actions_bg_grey = com.morefun.unisdk.R.color.browser_actions_bg_grey;

        public static int browser_actions_divider_color = com.morefun.unisdk.R.color.browser_actions_divider_color;

        public static int browser_actions_text_color = com.morefun.unisdk.R.color.browser_actions_text_color;

        public static int browser_actions_title_color = com.morefun.unisdk.R.color.browser_actions_title_color;
    }

    public static final class dimen {

        private dimen() {}

        public static int browser_actions_context_menu_max_width = com.morefun.unisdk.R.dimen.browser_actions_context_menu_max_width;

        public static int browser_actions_context_menu_min_padding = com.morefun.unisdk.R.dimen.browser_actions_context_menu_min_padding;
    }

    public static final class id {

        private id() {}

        public static int browser_actions_header_text = com.morefun.unisdk.R.id.browser_actions_header_text;

        public static int browser_actions_menu_item_icon = com.morefun.unisdk.R.id.browser_actions_menu_item_icon;

        public static int browser_actions_menu_item_text = com.morefun.unisdk.R.id.browser_actions_menu_item_text;

        public static int browser_actions_menu_items = com.morefun.unisdk.R.id.browser_actions_menu_items;

        public static int browser_actions_menu_view = com.morefun.unisdk.R.id.browser_actions_menu_view;
    }

    public static final class layout {

        private layout() {}

        public static int browser_actions_context_menu_page = com.morefun.unisdk.R.layout.browser_actions_context_menu_page;

        public static int browser_actions_context_menu_row = com.morefun.unisdk.R.layout.browser_actions_context_menu_row;
    }

    public static final class string {

        private string() {}

        public static int copy_toast_msg = com.morefun.unisdk.R.string.copy_toast_msg;

        public static int fallback_menu_item_copy_link = com.morefun.unisdk.R.string.fallback_menu_item_copy_link;

        public static int fallback_menu_item_open_in_browser = com.morefun.unisdk.R.string.fallback_menu_item_open_in_browser;

        public static int fallback_menu_item_share_link = com.morefun.unisdk.R.string.fallback_menu_item_share_link;
    }

    public static final class xml {

        private xml() {}

        public static int image_share_filepaths = com.morefun.unisdk.R.xml.image_share_filepaths;
    }
}
