package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.ShareData;

/**
 * Share plugin (id 4). The result is sent on papersdk://api/share.
 */
public interface IShare extends IPlugin {
    void share(ShareData shareData);
}
