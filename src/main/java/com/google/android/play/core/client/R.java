package com.google.android.play.core.client;

public final class R {

    private R() {}

    public static final class style {

        private style() {}

        public static int Theme_PlayCore_Transparent = com.morefun.unisdk.R.style.Theme_PlayCore_Transparent;
    }
}
