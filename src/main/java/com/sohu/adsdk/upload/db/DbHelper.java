package com.sohu.adsdk.upload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 进程信息库，表 mz_c(a=编码后的进程名, b=次数)
 */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;

    private final Context context;

    private DbHelper(Context context) {
        super(context, "sohu_mz.db", null, 1);
        this.context = context;
    }

    public static synchronized DbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS mz_c (a TEXT PRIMARY KEY, b INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
