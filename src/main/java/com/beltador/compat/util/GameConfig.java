/*
 * Reads the GAME_ORIENTATION config, using the SDK's application context when no Context is given.
 * It interprets the value as landscape or portrait checks, or as an integer orientation code.
 * Because the default is empty, an unset config counts as neither landscape nor portrait.
 */
package com.beltador.compat.util;

import android.content.Context;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.ResUtils;

public class GameConfig {

    private GameConfig() {

    }

    public static String readOrientationConfig(Context context){
        return ResUtils.getConfig(context, "GAME_ORIENTATION", "");
    }

    public static String readOrientationConfig() {
        return readOrientationConfig(PCSDK.getInstance().getApplication());
    }

	public static int orientationIntValue() {
		return orientationValueOf(readOrientationConfig());
	}

	public static boolean isLandscape() {
		// Lowercases and matches the suffix, so "sensorLandscape" also counts as landscape.
		return readOrientationConfig().toLowerCase().endsWith("landscape");
	}

	public static boolean isPortrait() {
		return readOrientationConfig().toLowerCase().endsWith("portrait");
	}

	/**
	 * Codes match Android's ActivityInfo screen orientation constants. Matching is case-sensitive,
	 * and any other string, including empty, maps to 1 (portrait).
	 */
	public static int orientationValueOf(String orientation) {
		int value = 0;
		switch (orientation) {
			case "landscape":
				value = 0;
				break;
			case "portrait":
				value = 1;
				break;
			case "sensor":
				value = 4;
				break;
			case "sensorLandscape":
				value = 6;
				break;
			case "sensorPortrait":
				value = 7;
				break;
			default:
				value = 1;
				break;
		}
		return value;
	}
}
