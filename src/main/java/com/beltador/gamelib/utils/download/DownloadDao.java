package com.beltador.gamelib.utils.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import static com.beltador.gamelib.utils.download.AppDatabase.CP_ID;
import static com.beltador.gamelib.utils.download.AppDatabase.DEST;
import static com.beltador.gamelib.utils.download.AppDatabase.DOWNLOAD_ID;
import static com.beltador.gamelib.utils.download.AppDatabase.TABLE;
import static com.beltador.gamelib.utils.download.AppDatabase.URL;

/**
 * Reads and writes DownloadInfo rows; every value goes in as a bound parameter.
 */
public class DownloadDao {

    /**
     * The order is fixed: query reads the columns by index 0 to 3.
     */
    private static final String[] COLUMNS = {CP_ID, URL, DEST, DOWNLOAD_ID};

    private final AppDatabase database;

    DownloadDao(AppDatabase database) {
        this.database = database;
    }

    /**
     * info must not be null; a null cpId breaks the NOT NULL key, so the insert fails.
     */
    public void insertOrReplace(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put(CP_ID, info.cpId);
        values.put(URL, info.url);
        values.put(DEST, info.dest);
        values.put(DOWNLOAD_ID, info.downloadId);
        // CONFLICT_REPLACE deletes an existing row with the same cp_id and then inserts the new
        // one.
        database.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public DownloadInfo getByCpId(String cpId) {
        // A null id runs no query and gives null.
        if (cpId == null) return null;
        List<DownloadInfo> list = query(CP_ID + " = ?", new String[]{cpId});
        // At most one row can match, since cp_id is the primary key.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Callers keep each batch at 500 ids or fewer, under SQLite's limit of bound parameters.
     */
    public List<DownloadInfo> getByCpIds(String[] cpIds) {
        // An empty input returns a new empty list and never builds "IN ()".
        if (cpIds == null || cpIds.length == 0) return new ArrayList<>();
        StringBuilder where = new StringBuilder(CP_ID).append(" IN (");
        // For example, 3 ids give "cp_id IN (?,?,?)", bound in array order.
        for (int i = 0; i < cpIds.length; i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(')');
        return query(where.toString(), cpIds);
    }

    public void delete(DownloadInfo info) {
        if (info == null || info.cpId == null) return;
        // Deletes by cp_id only; the other fields of info play no part.
        database.getWritableDatabase().delete(TABLE, CP_ID + " = ?", new String[]{info.cpId});
    }

    private List<DownloadInfo> query(String where, String[] args) {
        List<DownloadInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading throws.
        try (Cursor cursor = database.getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.cpId = cursor.getString(0);
                info.url = cursor.getString(1);
                info.dest = cursor.getString(2);
                // Read as a long, matching SQLite's 64-bit INTEGER.
                info.downloadId = cursor.getLong(3);
                list.add(info);
            }
        }
        return list;
    }
}
