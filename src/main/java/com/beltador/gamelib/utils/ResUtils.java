/*
 * Reads the developer configuration properties asset from assets into a static map on first use,
 * then serves string, boolean and int lookups from it with defaults. A failed load leaves the map
 * null, so fetchConfig tries again on the next lookup. getAssetConfigs and getIdentifier are
 * standalone helpers for raw asset text and "R.type.name" resource ids.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

public class ResUtils {
    private static Map<String, String> sConfig;

    /**
     * Loads at most once per process. A null context skips loading, and lookups then fall back to
     * their defaults.
     */
    public static void fetchConfig(Context context) {
        if (sConfig == null && context != null) {
            sConfig = getAssetPropConfig(context, "u8_developer_config.properties");
        }
    }

    /**
     * Concatenates lines without separators, so an asset holding "a\nb" returns "ab". It returns
     * null when the asset is missing or unreadable.
     */
    public static String getAssetConfigs(Context context, String asset) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(asset));
            bufReader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            PGLog.w(e);
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    PGLog.w(e);
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    PGLog.w(e);
                }
            }
        }
        return null;
    }

    /**
     * Keys and values are trimmed. If two keys become equal after trimming, the first met in
     * iteration order is kept. It returns null on any failure.
     */
    private static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        try {
            Properties props = new Properties();
            Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            props.load(reader);
            Map<String, String> configMap = new HashMap<String, String>();
            for (Entry<Object, Object> entry : props.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!configMap.containsKey(key)) {
                    configMap.put(key, value);
                }
            }
            return configMap;
        } catch (FileNotFoundException e) {
            PGLog.w("FileNotFoundException: "+e.getMessage());
        } catch (Exception e) {
            PGLog.w(e);
        }
        return null;
    }

    /**
     * A missing or empty value gives false. Otherwise Boolean.valueOf is true only for "true" in
     * any letter case.
     */
    public static boolean getBooleanConfig(Context context, String key) {
        if (TextUtils.isEmpty(getConfig(context, key))) {
            return false;
        }else {
            return Boolean.valueOf(getConfig(context, key));
        }
    }

    private static String getConfig(Context context, String key) {
        return getConfig(context, key, null);
    }

    /**
     * The default is kept when the map failed to load, the key is absent or its value is null.
     */
    public static String getConfig(Context context, String key, String defaultValue) {
        fetchConfig(context);

        if (sConfig != null && sConfig.containsKey(key)) {
            String value = sConfig.get(key);
            if (value != null)
                defaultValue = value;
        }
        return defaultValue;
    }

    /**
     * Expects a three-part dotted form such as "R.drawable.icon", which looks up "icon" of type
     * "drawable". The split limit keeps further dots in the name, and any shorter input returns 0.
     */
    public static int getIdentifier(Context context,String resId) {
        if (resId != null) {
            String[] split = resId.split("\\.", 3);
            if (split != null && split.length == 3) {
                return context.getResources().getIdentifier(split[2], split[1], context.getPackageName());
            }
        }
        return 0;
    }

    public static int getIntConfig(Context context, String key) {
        try {
            // An absent key parses the default "0". A non-numeric value also yields 0 through the
            // catch.
            return Integer.parseInt(getConfig(context, key, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getStringConfig(Context context, String s) {
        return getConfig(context, s);
    }

    public static String getStringConfig(Context context, String s, String s1) {
        return getConfig(context, s, s1);
    }
}
