package com.beltador.compat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Runs a plugin's start-up code before Application.onCreate without the game calling it: the
 * subclass is declared in the manifest as a provider (exported false), and the system creates it
 * when the process starts, which calls onInit with the application context. It serves no data.
 */
public abstract class BaseInitializer extends ContentProvider {

    public abstract void onInit(Context application);

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Without a context there is nothing to initialise: false reports that the provider did
        // not start, and onInit is skipped.
        if (context == null) {
            return false;
        }
        // The application context is preferred, so onInit gets a process-wide context; the
        // provider's own context is the fallback when it is null.
        Context application = context.getApplicationContext();
        onInit(application != null ? application : context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is served: queries return no cursor, and writes change no rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
