/*
 * Base for sources read from a file in the app's assets. It keeps the asset path, returns it as
 * the location, and lets subclasses open the file.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;

import com.beltador.gamelib.router.interceptor.keycheck.Configurable;

import java.io.IOException;
import java.io.InputStream;

public abstract class AssetConfigurable implements Configurable {

    protected final String assetFile;

    public AssetConfigurable(String assetFile) {
        this.assetFile = assetFile;
    }

    @Override
    public String location() {
        return assetFile;
    }

    /**
     * Opens a new stream on every call, which the caller must close. A missing asset throws
     * IOException.
     */
    protected InputStream open(Context context) throws IOException {
        return context.getAssets().open(assetFile);
    }
}
