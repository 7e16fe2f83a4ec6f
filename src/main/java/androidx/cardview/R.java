package androidx.cardview;

public final class R {

    /**
     * A utility class to reference the resources.
     */
    private R() {}

    public static final class attr {

        private attr() {}

        public static int cardBackgroundColor = com.morefun.unisdk.R.attr.cardBackgroundColor;

        public static int cardCornerRadius = com.morefun.unisdk.R.attr.cardCornerRadius;

        public static int cardElevation = com.morefun.unisdk.R.attr.cardElevation;

        public static int cardMaxElevation = com.morefun.unisdk.R.attr.cardMaxElevation;

        public static int cardPreventCornerOverlap = com.morefun.unisdk.R.attr.cardPreventCornerOverlap;

        public static int cardUseCompatPadding = com.morefun.unisdk.R.attr.cardUseCompatPadding;

        public static int cardViewStyle = com.morefun.unisdk.R.attr.cardViewStyle;

        public static int contentPadding = com.morefun.unisdk.R.attr.contentPadding;

        public static int contentPaddingBottom = com.morefun.unisdk.R.attr.contentPaddingBottom;

        public static int contentPaddingLeft = com.morefun.unisdk.R.attr.contentPaddingLeft;

        public static int contentPaddingRight = com.morefun.unisdk.R.attr.contentPaddingRight;

        public static int contentPaddingTop = com.morefun.unisdk.R.attr.contentPaddingTop;
    }

    public static final class color {

        private color() {}

        public static int cardview_dark_background = com.morefun.unisdk.R.color.cardview_dark_background;

        public static int cardview_light_background = com.morefun.unisdk.R.color.cardview_light_background;

        public static int cardview_shadow_end_color = com.morefun.unisdk.R.color.cardview_shadow_end_color;

        public static int cardview_shadow_start_color = com.morefun.unisdk.R.color.cardview_shadow_start_color;
    }

    public static final class dimen {

        private dimen() {}

        public static int cardview_compat_inset_shadow = com.morefun.unisdk.R.dimen.cardview_compat_inset_shadow;

        public static int cardview_default_elevation = com.morefun.unisdk.R.dimen.cardview_default_elevation;

        public static int cardview_default_radius = com.morefun.unisdk.R.dimen.cardview_default_radius;
    }

    public static final class style {

        private style() {}

        public static int Base_CardView = com.morefun.unisdk.R.style.Base_CardView;

        public static int CardView = com.morefun.unisdk.R.style.CardView;

        public static int CardView_Dark = com.morefun.unisdk.R.style.CardView_Dark;

        public static int CardView_Light = com.morefun.unisdk.R.style.CardView_Light;
    }

    public static final class styleable {

        private styleable() {}

        public static int[] CardView = com.morefun.unisdk.R.styleable.CardView;

        public static int CardView_android_minWidth = com.morefun.unisdk.R.styleable.CardView_android_minWidth;

        public static int CardView_android_minHeight = com.morefun.unisdk.R.styleable.CardView_android_minHeight;

        public static int CardView_cardBackgroundColor = com.morefun.unisdk.R.styleable.CardView_cardBackgroundColor;

        public static int CardView_cardCornerRadius = com.morefun.unisdk.R.styleable.CardView_cardCornerRadius;

        public static int CardView_cardElevation = com.morefun.unisdk.R.styleable.CardView_cardElevation;

        public static int CardView_cardMaxElevation = com.morefun.unisdk.R.styleable.CardView_cardMaxElevation;

        public static int CardView_cardPreventCornerOverlap = com.morefun.unisdk.R.styleable.CardView_cardPreventCornerOverlap;

        public static int CardView_cardUseCompatPadding = com.morefun.unisdk.R.styleable.CardView_cardUseCompatPadding;

        public static int CardView_contentPadding = com.morefun.unisdk.R.styleable.CardView_contentPadding;

        public static int CardView_contentPaddingBottom = com.morefun.unisdk.R.styleable.CardView_contentPaddingBottom;

        public static int CardView_contentPaddingLeft = com.morefun.unisdk.R.styleable.CardView_contentPaddingLeft;

        public static int CardView_contentPaddingRight = com.morefun.unisdk.R.styleable.CardView_contentPaddingRight;

        public static int CardView_contentPaddingTop = com.morefun.unisdk.R.styleable.CardView_contentPaddingTop;
    };
}
