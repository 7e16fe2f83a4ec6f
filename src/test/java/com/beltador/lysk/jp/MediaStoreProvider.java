package com.beltador.lysk.jp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore (authority "media"), which Robolectric doesn't have, as far as the app uses it: an
 * insert keeps a row and gives its uri; a row made from RELATIVE_PATH (Pictures for an image without one) and
 * DISPLAY_NAME gets the file path under the public storage as its DATA (".jpg" added to a JPEG name without
 * one, as MediaStore does); a query of a row's uri gives the columns asked for; its file opens at DATA.
 * GameHost registers it for the tests and the start.
 */
public class MediaStoreProvider extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String directory = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (directory == null && uri.getPathSegments().contains("images")) {
            directory = Environment.DIRECTORY_PICTURES; // where MediaStore files an image without one (insertImage)
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATA) && name != null && directory != null) {
            boolean jpeg = "image/jpeg".equals(row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            File file = new File(Environment.getExternalStoragePublicDirectory(directory),
                    jpeg && !name.contains(".") ? name + ".jpg" : name);
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > rows.size()) {
            return new MatrixCursor(projection == null ? new String[0] : projection);
        }
        ContentValues row = rows.get((int) id - 1);
        String[] columns = projection == null ? row.keySet().toArray(new String[0]) : projection;
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = row.get(columns[i]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values);
        return cursor;
    }

    /** A row's file, at its DATA path, for writing or reading as the mode says (openOutputStream on a
     * row's uri, as FileUtil.saveSignImage does). */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        String path = id < 1 || id > rows.size() ? null : rows.get((int) id - 1).getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            throw new FileNotFoundException("no file for " + uri);
        }
        new File(path).getParentFile().mkdirs();
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
