/*
 * Static helpers for checking that routed calls have their required configuration keys. They
 * compare condition values as text or by regex, look up dotted and indexed paths in fastjson
 * trees, and test emptiness for several container types. They also merge an SDK-supplied
 * CheckKeyConfig into another, report a missing key to Unity with error -15, walk object fields by
 * reflection, and rebuild a route string with a papersdk scheme. The methods share no state.
 */
package com.beltador.gamelib.router.interceptor.keycheck;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.router.interceptor.keycheck.bean.CheckKeyConfig;
import com.beltador.gamelib.router.interceptor.keycheck.bean.CheckRouterEntity;
import com.beltador.gamelib.utils.Results;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CheckKeyUtil {

    /**
     * 判断两个对象的字符串形式是否相同
     */
    public static boolean contentEquals(Object source, Object str) {

        // String.valueOf turns null into the text "null", so null equals null and also equals the
        // string "null". Values of different types compare by text, so 1 and "1" are equal.
        boolean result = String.valueOf(source).equals(String.valueOf(str));
        PGLog.d(source + (result ? " == " : " != ") + str);
        return result;
    }


    public static boolean contentMatches(Object source, Object str) {

        // The second argument is a Java regex that must match the whole text, so "v2.1" matches
        // "v\\d.*" but not "\\d". A malformed pattern throws PatternSyntaxException.
        boolean result = String.valueOf(source).matches(String.valueOf(str));
        PGLog.d(source + (result ? " matches " : " no matches ") + str);
        return result;
    }

    //判断类是否为 Wrapper 类型
    public static boolean isWrapperType(Object clazz) {
        if (clazz == null) {
            return false;
        } else if (clazz instanceof Number) {
            return true;
        } else if (clazz instanceof Boolean) {
            return true;
        }
        return false;
    }

    /**
     * 根据key值返回json中的某个节点，例如：
     * city.province.name
     * nations[0].nationName
     * nations[1].nationName
     */
    public static Object evaluateJsonValue(JSON json, String key) {
        Object value = null;

        // Pads every '[', ']' and '.' with spaces so that splitting on whitespace yields tokens.
        // For example, "nations[1].nationName" becomes nations [ 1 ] . nationName.
        key = key
                .replaceAll("[\\[\\].]", " $0 ")
                .trim();
        String[] arrays = key.split("\\s+");
        Deque<String> cols = new LinkedList<>();
        Deque<String> spliter = new LinkedList<>();
        // Names and indices go to cols and '.' or '[' go to spliter in order, so separator i joins
        // segment i to segment i+1, and ']' is dropped. Example: cols holds nations, 1, nationName
        // and spliter holds [ and '.'.
        for (String str : arrays) {
            switch (str) {
                case ".":
                case "[":
                    spliter.addLast(str);
                    break;
                case "]":
                    break;
                default:
                    cols.addLast(str);
                    break;
            }
        }
        // The first segment is read from the root: as a key for an object, or as a numeric index
        // for an array. A bad index only logs and leaves value null.
        String colKey = cols.removeFirst();
        if (json instanceof JSONObject) {
            value = ((JSONObject) json).get(colKey);
        } else if (json instanceof JSONArray) {
            try {
                value = ((JSONArray) json).get(Integer.parseInt(colKey));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                PGLog.d(colKey + " " + e.getMessage());
            }
        }
        Exception exception = null;
        StringBuilder builder = new StringBuilder(colKey);
        // Each '[' casts the current value to JSONArray and indexes it, and each '.' casts to
        // JSONObject and reads the key. The walk stops at the first null, and builder rebuilds the
        // path for log messages.
        for (String s : spliter) {
            if (value == null) {
                break;
            }
            try {
                colKey = cols.removeFirst();
                if ("[".equals(s)) {
                    builder.append("[");
                    builder.append(colKey);
                    builder.append("]");
                    value = ((JSONArray) value).get(Integer.parseInt(colKey));
                } else if (".".equals(s)) {
                    builder.append(".");
                    builder.append(colKey);
                    value = ((JSONObject) value).get(colKey);
                }
            } catch (Exception e) {
                exception = e;
            }
        }
        if (value == null) {
            PGLog.d(builder + " not found");
        }
        // Any exception during the walk forces null even if later steps found a value, so a
        // malformed path looks the same as a missing one.
        if (exception != null) {
            PGLog.d(builder + " " + exception.getMessage());
            value = null;
        }

        // A JSON null stored at the path also returns null and counts as not found.
        return value;
    }

    /**
     * 判读对象是否空
     * 判断CharSequence、array、Collection、Map<>等类型的数据是否为空
     */
    public static boolean isEmpty(Object object) {

        // Only null, a zero-length CharSequence, an empty Collection or Map, or a zero-length
        // array count as empty. Any other object, including the number 0 or false, is not empty.
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            if (((CharSequence) object).length() == 0) {
                return true;
            }
        } else if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        } else if (object instanceof Map) {
            return ((Map) object).isEmpty();
        } else if (object.getClass().isArray()) {
            if (Array.getLength(object) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * sdk must not be null, because its maps are read directly. Entries from sdk's define and
     * configurations overwrite src entries with the same key.
     */
    public static void mergeConfig(CheckKeyConfig src, CheckKeyConfig sdk) {
        if (src == null) {
            src = new CheckKeyConfig();
        }
        if (src.define == null) {
            src.define = new HashMap<>();
        }
        if (src.configurations == null) {
            src.configurations = new HashMap<>();
        }
        if (src.api == null) {
            src.api = new HashMap<>();
        }
        if (!isEmpty(sdk.define)) {
            src.define.putAll(sdk.define);
        }
        if (!isEmpty(sdk.configurations)) {
            src.configurations.putAll(sdk.configurations);
        }
        if (!isEmpty(sdk.api)) {
            for (Map.Entry<String, List<CheckRouterEntity>> entry : sdk.api.entrySet()) {
                String key = entry.getKey();
                List<CheckRouterEntity> value = entry.getValue();
                List<CheckRouterEntity> callback = src.api.get(key);
                if (isEmpty(callback)) {
                    src.api.put(key, value);
                } else {
                    // For api keys, sdk's entities go ahead of src's existing list. When src has
                    // no list, it takes sdk's list object itself, so later changes to that list
                    // show in both configs.
                    callback.addAll(0, value);
                }
            }
        }
    }

    public static <T> T notNull(T obj, T argDef) {
        if (obj == null) {
            return argDef;
        }
        return obj;
    }

    /**
     * 判断配置性是否存在
     */
    public static boolean keyNotConfigured(Configurable configurable, String configKey, String errorCallback) {
        // Returns true when the key is missing, after sending error -15 to the Unity callback
        // errorCallback with a message that names the key and the source location. A null
        // configurable counts as missing, and false means the key was found.
        if (configurable == null) {
            String message = configKey + " not configured";
            PGLog.d("check configuration key:" + configKey + " no configurable found");
            PCSDK.getInstance().sendCB2Unity(errorCallback, Results.defaultError(-15, message));
            return true;
        } else {
            if (!configurable.isConfigured(configKey)) {
                String message = configKey + " not configured in " + configurable.location();
                PGLog.d("check configuration key:" + configKey + " not in " + configurable.location());
                PCSDK.getInstance().sendCB2Unity(errorCallback, Results.defaultError(-15, message));
                return true;
            } else {
                PGLog.d("check configuration key:" + configKey + " in " + configurable.location() + " passed");
                return false;
            }
        }
    }


    //递归取出对象属性值
    public static Object getField(Object obj, String[] fields, int depth) {
        // Depth 0 returns obj unchanged, so a walk has to start at depth 1, and fields[0] is never
        // read. For example, fields {"x","info","id"} from depth 1 reads obj.info and then .id.
        if (depth == 0) {
            return obj;
        }
        if (fields.length <= depth) {
            return obj;
        }
        Object subObj = obj;
        try {
            // getDeclaredField sees only fields declared on the runtime class, not inherited ones.
            // On any failure the stack trace is printed and the same object goes on to the next
            // depth, so a bad segment is skipped instead of ending the walk.
            Field currentField = subObj.getClass().getDeclaredField(fields[depth]);
            currentField.setAccessible(true);
            subObj = currentField.get(subObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getField(subObj, fields, depth + 1);
    }

    /**
     * 获取路由请求的完整路径
     * schema为空使用缺省值
     */
    public static String getCompletionRoute(String route) {
        // Only the scheme and path are rebuilt; authority, query and fragment carry over from the
        // parsed URI. A papersdk scheme is used when the route has none.
        Uri uri = Uri.parse(route);
        Uri.Builder builder = uri.buildUpon()
                .scheme(notNull(uri.getScheme(), "papersdk"))
                .path("");
        builder.appendEncodedPath(route.startsWith("/") ? "" : "/");
        builder.appendEncodedPath(uri.getPath());
        return builder.build().toString();
    }
}
