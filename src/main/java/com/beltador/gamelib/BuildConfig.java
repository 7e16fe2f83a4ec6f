package com.beltador.gamelib;

/**
 * Build constants of the SDK library. SDK_VERSION is the SDK version this build is, compared by
 * com.beltador.compat.SdkVersion and sent to the server (sdkversion), in TLog and in the web
 * user agent.
 */
public final class BuildConfig {
    /**
     * 2.0.5 is the newest version the code knows (SdkVersion.V2_0_5, the TLogApi methods marked
     * Since("2.0.5"), the NetCheckDialog check), so this build is taken to be that version.
     */
    public static final String SDK_VERSION = "2.0.5";
}
