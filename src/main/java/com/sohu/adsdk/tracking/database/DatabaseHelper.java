/*
 * Creates and migrates a SQLite file holding one tracking table of queued URLs, each with an
 * upload flag and an update count. onCreate builds the table at version 2. onUpgrade adds the
 * uptimes column when an older table lacks it, then reruns onCreate, whose IF NOT EXISTS makes it
 * a no-op when the table already exists.
 */
package com.sohu.adsdk.tracking.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.adsdk.tracking.utils.Plugin_TrackingLog;

public class DatabaseHelper extends SQLiteOpenHelper
{

    public DatabaseHelper(Context context)
    {
        // Raising this version number is what triggers onUpgrade on devices that already hold the
        // file.
        super(context, "trackingplugin.db", null, 2);// 数据库版本号
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            db.execSQL("CREATE TABLE IF NOT EXISTS tracking (id integer primary key autoincrement,url varchar(500),body varchar(20),vastTag varchar(20),exposeAction varchar(20),isUpload integer(10),uptimes integer(10))");
        }
        catch (Exception e)
        {
            Plugin_TrackingLog.printeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion > oldVersion)
        {
            try
            {
                // The existence check keeps a table that already has the column from being altered
                // again, which SQLite would reject as a duplicate column.
                if (!columnExists(db, "tracking", "uptimes"))
                {
                    db.execSQL("ALTER TABLE tracking ADD COLUMN uptimes integer;");
                    Plugin_TrackingLog.i("ALTER TABLE tracking ADD COLUMN uptimes integer;");
                }
                onCreate(db);
            }
            catch (Exception e)
            {
                Plugin_TrackingLog.printeException(e);
            }
        }
    }

    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName)
    {
        boolean bResult = false;
        Cursor cursor = null;
        try
        {
            // Finds the table's row in sqlite_master and matches the column name anywhere in its
            // stored CREATE text; any matching row gives true, and a query error is logged and
            // gives false.
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[] { tableName, "%" + columnName + "%" });
            if (cursor != null && cursor.moveToFirst())
            {
                bResult = true;
            }
        }
        catch (Exception e)
        {
            Plugin_TrackingLog.e("checkColumnExists2..." + e.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return bResult;
    }
}
