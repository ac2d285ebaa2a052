/*
 * Persists tracking records through DatabaseHelper and offers insert, update, query and delete on
 * them. Every method takes one static lock, opens the database and runs one statement inside a
 * transaction. That transaction is marked successful only if the statement completes; the method
 * then ends it and closes the database, so no connection is held between calls. Errors are logged
 * rather than thrown, so a failed write shows up to callers only as an unchanged table.
 * queryPending reads records while isUpload is 0, updateRecord rewrites them, and deleteById or
 * deleteUploaded removes them.
 */
package com.sohu.adsdk.tracking.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.adsdk.tracking.model.TrackingItem;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.adsdk.tracking.expose.Plugin_VastTag;
import com.sohu.adsdk.tracking.utils.Plugin_TrackingLog;

import java.util.ArrayList;

public class TrackingStore
{

    private DatabaseHelper dbHelper;
    /**
     * Being static, the lock is shared by every instance, so stores built from different Contexts
     * still run these methods one at a time.
     */
    private static Object LOCK = new Object();

    public TrackingStore(Context context)
    {
        dbHelper = new DatabaseHelper(context);
    }

    public void deleteUploaded()
    {
        synchronized (TrackingStore.LOCK)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try
            {
                // Only rows whose isUpload is exactly 1 are removed; pending rows with 0 stay
                // queued.
                db.execSQL("DELETE FROM tracking WHERE isUpload=1;");
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                Plugin_TrackingLog.e(e.toString());
            }
            finally
            {
                // Ending a transaction that was never marked successful rolls it back, so a failed
                // statement leaves the table as it was; the inTransaction check avoids ending a
                // transaction that is not open.
                if (db != null && db.inTransaction())
                {
                    try
                    {
                        db.endTransaction();
                    }
                    catch (Exception e)
                    {
                        Plugin_TrackingLog.printeException(e);
                    }
                }
            }
            db.close();
        }
    }

    public void deleteById(int id)
    {
        synchronized (TrackingStore.LOCK)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try
            {
                // An id with no matching row deletes nothing and is not reported as an error.
                db.execSQL("DELETE FROM tracking WHERE id=?;", new String[] { String.valueOf(id) });

                db.setTransactionSuccessful();

            }
            catch (Exception e)
            {
                Plugin_TrackingLog.e(e.toString());
            }
            finally
            {
                if (db != null && db.inTransaction())
                {
                    try
                    {
                        db.endTransaction();
                    }
                    catch (Exception e)
                    {
                        Plugin_TrackingLog.printeException(e);
                    }
                }
            }
            db.close();
        }
    }

    public void updateRecord(int id, TrackingItem item)
    {
        synchronized (TrackingStore.LOCK)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try
            {
                // Replaces the stored URL and adds one to uptimes in a single statement. Because
                // queryPending sorts by uptimes ascending, a record updated here moves behind
                // records updated fewer times; for example, rows with uptimes 0, 2 and 1 come back
                // in the order 0, 1, 2.
                db.execSQL("UPDATE tracking SET url=?,uptimes=uptimes+1 WHERE id=?;", new String[] { String.valueOf(item.getUrl()), String.valueOf(id) });
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                Plugin_TrackingLog.e(e.toString());
            }
            finally
            {
                if (db != null && db.inTransaction())
                {
                    try
                    {
                        db.endTransaction();
                    }
                    catch (Exception e)
                    {
                        Plugin_TrackingLog.printeException(e);
                    }
                }
            }
            db.close();
        }
    }

    public ArrayList<TrackingItem> queryPending()
    {
        synchronized (TrackingStore.LOCK)
        {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ArrayList<TrackingItem> items = new ArrayList<TrackingItem>();
            db.beginTransaction();
            try
            {
                // Returns rows with isUpload 0, least-updated first; an empty table yields an
                // empty list, not null.
                Cursor cursor = db.rawQuery("SELECT * FROM tracking WHERE isUpload=0 order by uptimes asc", null);
                while (cursor.moveToNext())
                {
                    TrackingItem item = new TrackingItem();
                    item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    // valueOf needs the stored text to equal a constant's name exactly. An unknown
                    // or null value throws, the catch logs it, and the items read before that row
                    // are still returned.
                    item.setVastTag(Plugin_VastTag.valueOf(cursor.getString(cursor.getColumnIndex("vastTag"))));
                    item.setBody(Plugin_ExposeAdBoby.valueOf(cursor.getString(cursor.getColumnIndex("body"))));
                    item.setExposeAction(Plugin_ExposeAction.valueOf(cursor.getString(cursor.getColumnIndex("exposeAction"))));
                    item.setIsUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
                    item.setUptimes(cursor.getInt(cursor.getColumnIndex("uptimes")));
                    items.add(item);
                }
                cursor.close();
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                Plugin_TrackingLog.e(e.toString());
            }
            finally
            {
                if (db != null && db.inTransaction())
                {
                    try
                    {
                        db.endTransaction();
                    }
                    catch (Exception e)
                    {
                        Plugin_TrackingLog.printeException(e);
                    }
                }
            }
            db.close();
            return items;
        }
    }

    public void insert(TrackingItem item)
    {
        synchronized (TrackingStore.LOCK)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try
            {
                // execSQL binds numbers as integers and other objects, such as the enums, as their
                // toString text. That text must be the same text queryPending later passes to
                // valueOf.
                db.execSQL("insert into tracking(body,url,vastTag,exposeAction,isUpload,uptimes) values(?,?,?,?,?,?)", new Object[] { item.getBody(), item.getUrl(), item.getVastTag(), item.getExposeAction(), item.getIsUpload(), item.getUptimes() });
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                Plugin_TrackingLog.e(e.toString());
            }
            finally
            {
                if (db != null && db.inTransaction())
                {
                    try
                    {
                        db.endTransaction();
                    }
                    catch (Exception e)
                    {
                        Plugin_TrackingLog.printeException(e);
                    }
                }
            }
            db.close();
        }
    }
}
