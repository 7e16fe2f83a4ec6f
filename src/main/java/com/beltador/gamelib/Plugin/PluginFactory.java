/*
 * A singleton registry that reads plugin class names and numeric ids from an asset XML file and
 * builds plugin instances by reflection. loadPluginInfo must run before getPlugin if configured
 * classes are to be used; otherwise getPlugin falls back to built-in defaults for ids 1, 2 and 4
 * and to null for any other id. isRePack reports whether any plugin was configured.
 */
package com.beltador.gamelib.Plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.AbsPay;
import com.beltador.gamelib.Plugin.base.AbsUser;
import com.beltador.gamelib.Plugin.base.IPlugin;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PluginFactory {

    /**
     * Maps plugin id to a fully qualified class name; for a duplicate id, the last entry read
     * wins.
     */
    private Map<Integer, String> mSupportedPlugins = new HashMap<>();
    private static PluginFactory mInstance = null;

    public static PluginFactory getInstance() {
        if (mInstance == null)
            mInstance = new PluginFactory();
        return mInstance;
    }

    public void loadPluginInfo(Context context) {
        // A missing config leaves the map empty, so isRePack is false and only defaults are
        // served.
        String xml = ResUtils.getAssetConfigs(context, "u8_plugin_config.xml");
        if (xml == null) {
            PGLog.e("fail to load plugin_config.xml");
            return;
        }

        // each <plugin> tag: attribute 0 is the class name, attribute 1 the plugin id
        XmlPullParser xmlPullParser = Xml.newPullParser();

        try {
            xmlPullParser.setInput(new StringReader(xml));
            int eventType = xmlPullParser.getEventType();
            String plugin;
            int key;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG
                        && "plugin".equals(xmlPullParser.getName())) {
                    plugin = xmlPullParser.getAttributeValue(0);
                    // A non-numeric id or a missing attribute throws and ends the parse, but
                    // entries already read stay in the map.
                    key = Integer.parseInt(xmlPullParser.getAttributeValue(1));
                    PGLog.d("Curr Supported Plugin: " + key + "; name:" + plugin);
                    mSupportedPlugins.put(key, plugin);
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            PGLog.d("login Plugin error: " + e.getMessage());
            PGLog.w(e);
        }
    }

    /**
     * True once at least one plugin entry has been loaded.
     */
    public boolean isRePack() {
        return !mSupportedPlugins.isEmpty();
    }

    /**
     * Builds a new instance on each call, so callers keep their own reference.
     */
    public IPlugin getPlugin(int pluginId) {
        Object obj;
        String plugin = "";
        if (mSupportedPlugins.containsKey(pluginId)) {
            plugin = mSupportedPlugins.get(pluginId);
            PGLog.d("plugin name = " + plugin);
            Class loginClass;
            try {
                // An id mapped to an empty class name yields null, not a default.
                if (TextUtils.isEmpty(plugin))
                    return null;
                loginClass = Class.forName(plugin);
            } catch (ClassNotFoundException e) {
                PGLog.d("plugin error1: " + e);
                return null;
            }
            // Tries Class.newInstance first, then the declared no-arg constructor; if both fail,
            // both errors are logged and null is returned. A class that is not an IPlugin fails
            // the cast in both attempts, which also ends in null.
            try {
                return (IPlugin) loginClass.newInstance();
            } catch (Exception e) {
                try {
                    return (IPlugin) loginClass.getDeclaredConstructor().newInstance();
                } catch (Exception e1) {
                    PGLog.d("plugin error2  = " + e1.getMessage());
                    PGLog.w(e1);
                    PGLog.d("plugin error3  = " + e.getMessage());
                    PGLog.w(e);
                    return null;
                }
            }
        } else {
            // Defaults are empty anonymous subclasses for user (1) and pay (2), and for id 4 a
            // share stub that supports no method and answers each share with ret 0, "Default
            // callback".
            switch (pluginId) {
                case 1:
                    obj = new AbsUser() {};
                    break;
                case 2:
                    obj = new AbsPay() {};
                    break;
                case 4:
                    obj = new IShare() {
                        @Override public boolean isSupportMethod(String methodName) {
                            return false;
                        }

                        @Override public void share(ShareData shareData) {
                            PCSDK.getInstance()
                                    .sendCB2Unity("papersdk://api/share",
                                            new BaseResult(0, "Default callback"));
                        }
                    };
                    break;
                default:
                    return null;
            }
            return (IPlugin) obj;
        }
    }
}
