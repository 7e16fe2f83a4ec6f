/*
 * Decides whether a path lies inside this app's storage using prefix matches. It first checks the
 * Context's files, cache, external files and external cache directories. It then checks a static
 * list of literal /data/data and /sdcard paths for the package. That list is built lazily on the
 * first call that has a non-null Context and is then shared by every later call.
 */
package com.beltador.compat.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppPathUtil {
	/**
	 * Stays null until a call supplies a non-null Context. After that it is never rebuilt.
	 */
	private static List<String> APP_PATH_ALIAS_LIST;

	private static void initAppPath(Context context) {
		if (APP_PATH_ALIAS_LIST == null && context != null) {
			try {
				String packageName = context.getPackageName();
				APP_PATH_ALIAS_LIST = new ArrayList<>();
				APP_PATH_ALIAS_LIST.add(String.format("/data/data/%s/files", packageName));
				APP_PATH_ALIAS_LIST.add(String.format("/data/data/%s/cache", packageName));
				APP_PATH_ALIAS_LIST.add(String.format("/sdcard/Android/data/%s/files", packageName));
				APP_PATH_ALIAS_LIST.add(String.format("/sdcard/Android/data/%s/cache", packageName));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isAppPath(Context context, String path) {
		initAppPath(context);
		if (!TextUtils.isEmpty(path)) {
			// The external directories are null-checked because Android returns null for them when
			// external storage is unavailable.
			if (context != null && (path.startsWith(context.getFilesDir().getPath()) || path.startsWith(context.getCacheDir()
					.getPath()) || context.getExternalFilesDir(null) != null && path.startsWith(context.getExternalFilesDir(null)
					.getPath()) || context.getExternalCacheDir() != null && path.startsWith(context.getExternalCacheDir().getPath()))) {
				return true;
			}
			// Catches paths written in literal form that may not match the directory strings the
			// Context returns, for example /sdcard/Android/data/<package>/files/a.png.
			if (APP_PATH_ALIAS_LIST != null) {
				for (String alias : APP_PATH_ALIAS_LIST) {
					if (path.startsWith(alias)) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
