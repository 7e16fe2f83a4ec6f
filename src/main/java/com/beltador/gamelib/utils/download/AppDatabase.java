package com.beltador.gamelib.utils.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download database (plain SQLite): one table mapping caller ids to FileDownloader tasks.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String NAME = "pcsdk_download.db";
    /**
     * Raising VERSION makes existing installs run onUpgrade on their next open.
     */
    private static final int VERSION = 1;

    static final String TABLE = "download_info";
    static final String CP_ID = "cp_id";
    static final String URL = "url";
    static final String DEST = "dest";
    static final String DOWNLOAD_ID = "download_id";

    /**
     * volatile, so a thread that sees the instance also sees it fully built.
     */
    private static volatile AppDatabase instance;

    private final DownloadDao downloadDao;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Application context, so the singleton keeps no activity alive.
                    instance = new AppDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
        downloadDao = new DownloadDao(this);
    }

    public DownloadDao downloadDao() {
        return downloadDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + CP_ID + " TEXT PRIMARY KEY NOT NULL, "
                + URL + " TEXT, "
                + DEST + " TEXT, "
                + DOWNLOAD_ID + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Running the IF NOT EXISTS create again leaves an existing table and its columns as they
        // are.
        onCreate(db);
    }
}
