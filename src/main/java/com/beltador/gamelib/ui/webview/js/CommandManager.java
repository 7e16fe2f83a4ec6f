/*
 * Routes a command name sent from page JavaScript to one of a fixed set of handler objects. A
 * static table is built once when the class loads. It maps each name constant from JsCommand to a
 * single shared handler instance. execute looks up the parameter's command name and, on a match,
 * logs and runs that handler with the caller's context and bridge.
 */
package com.beltador.gamelib.ui.webview.js;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.js.command.CheckPermissionCommand;
import com.beltador.gamelib.ui.webview.js.command.CloseWebCommand;
import com.beltador.gamelib.ui.webview.js.command.CompliancePermissionCommand;
import com.beltador.gamelib.ui.webview.js.command.ForwardToGameCommand;
import com.beltador.gamelib.ui.webview.js.command.GetDeviceInfoCommand;
import com.beltador.gamelib.ui.webview.js.command.GetLaunchExtraCommand;
import com.beltador.gamelib.ui.webview.js.command.GetLoginSessionCommand;
import com.beltador.gamelib.ui.webview.js.command.GoBackCommand;
import com.beltador.gamelib.ui.webview.js.command.LogOutCommand;
import com.beltador.gamelib.ui.webview.js.command.OpenAppSettingCommand;
import com.beltador.gamelib.ui.webview.js.command.RefreshWebCommand;
import com.beltador.gamelib.ui.webview.js.command.RequestPermissionCommand;
import com.beltador.gamelib.ui.webview.js.command.SaveImageCommand;
import com.beltador.gamelib.ui.webview.js.command.SocialShareCommand;

import java.util.HashMap;
import java.util.Map;

public class CommandManager {
    private final static CommandManager sInstance = new CommandManager();

    /**
     * Shared by every CommandManager instance and filled only in the static block below, so a name
     * with no entry there is never handled. Each handler object is reused for every call, so any
     * state it keeps lasts across calls.
     */
    private final static Map<String, JsCommand> commandMap = new HashMap<>();

    static {
        // Each put uses a distinct name constant; a repeated key would replace the earlier
        // handler, since HashMap keeps the last value put.
        commandMap.put(JsCommand.METHOD_SHARE, new SocialShareCommand());
        commandMap.put(JsCommand.METHOD_BACK, new GoBackCommand());
        commandMap.put(JsCommand.METHOD_CLOSE, new CloseWebCommand());
        commandMap.put(JsCommand.METHOD_REFRESH, new RefreshWebCommand());
        commandMap.put(JsCommand.METHOD_LOGIN, new GetLoginSessionCommand());
        commandMap.put(JsCommand.METHOD_LOGOUT, new LogOutCommand());
        commandMap.put(JsCommand.METHOD_APP_EXTRA, new GetLaunchExtraCommand());
        commandMap.put(JsCommand.METHOD_SAVE_IMAGE, new SaveImageCommand());
        commandMap.put(JsCommand.METHOD_JS_NOTIFICATION, new ForwardToGameCommand());
        commandMap.put(JsCommand.METHOD_CHECK_PERMISSION, new CheckPermissionCommand());
        commandMap.put(JsCommand.METHOD_REQUEST_PERMISSION, new RequestPermissionCommand());
        commandMap.put(JsCommand.METHOD_OPEN_SETTING, new OpenAppSettingCommand());
        commandMap.put(JsCommand.METHOD_DEVICE_INFO, new GetDeviceInfoCommand());
        commandMap.put(JsCommand.METHOD_REQUEST_COMPLIANCE, new CompliancePermissionCommand());
    }

    private CommandManager() {
    }

    /**
     * Builds a new instance on each call; because commandMap is static, all instances dispatch
     * identically.
     */
    public static CommandManager getInstance() {
        return new CommandManager();
    }

    /**
     * Returns true when the name matched and its handler ran. It returns false for an unknown or
     * null name, because the map has no null key and get returns null. An exception from a handler
     * propagates after the log line.
     */
    public boolean execute(Context context, IJsBridge bridge, JsParameter parameter) {
        JsCommand command = commandMap.get(parameter.getCommand());
        if (command != null) {
            PGLog.d("command: " + command.getClass().getSimpleName() + " executed");
            command.execute(context, bridge, parameter);
            return true;
        }
        return false;
    }
}
