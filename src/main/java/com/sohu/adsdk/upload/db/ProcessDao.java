/*
 * Keeps table mz_c of process names, each stored in column a after CountUtils.encode, with a
 * counter in column b. insert adds a row with count 1, exists checks for a row, delete removes
 * matching rows, incrementCount adds one to the counter, and queryRandomProcess returns one random
 * row with its name decoded. Every method locks DbLock.class, opens the database through dbHelper,
 * runs its SQL inside a transaction, logs SQL failures instead of throwing them, and closes the
 * database before returning.
 */
package com.sohu.adsdk.upload.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.adsdk.upload.lock.DbLock;
import com.sohu.adsdk.upload.log.UploadLog;
import com.sohu.adsdk.upload.model.ProcessInfo;
import com.sohu.adsdk.upload.util.CountUtils;

/**
 * Stores encoded process names with a count in table mz_c.
 */
public class ProcessDao {

	/**
	 * Supplies each method's connection; every method closes the connection it opened before
	 * returning.
	 */
	private DbHelper dbHelper;
	
	public ProcessDao(Context context) {
		this.dbHelper = DbHelper.getInstance(context);
	}
	
	public synchronized void insert(String process) {
		// Locking on DbLock.class, not just this instance, serialises access with any other code
		// taking the same lock.
		synchronized (DbLock.class) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			String encodeValue = CountUtils.encode(process);
			try {
				// If this throws, setTransactionSuccessful is skipped, so endTransaction in the
				// finally block rolls the insert back.
				db.execSQL("insert into mz_c(a,b) values(?,1)", new Object[] { encodeValue });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				UploadLog.logError("异常:" + e.getMessage() + ",保存进程信息失败");
			} finally {
				try {
					// The inTransaction guard avoids ending a transaction that is not open; errors
					// from endTransaction are logged, not thrown.
					if (db != null && db.inTransaction()) {
						db.endTransaction();
					}
				} catch (Exception e2) {
					UploadLog.logException(e2);
				}
			}
			db.close();
		}
	}
	
	public synchronized boolean exists(String process) {
		synchronized (DbLock.class) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			boolean flag = false;
			Cursor cursor  = null;
			String encodeValue = CountUtils.encode(process);
			db.beginTransaction();
			try {
				cursor = db.rawQuery("select a from mz_c where a=?", new String[] { encodeValue });
				boolean found = cursor.moveToNext();
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				db.setTransactionSuccessful();
				// flag is true only when at least one matching row exists, and stays false on any
				// exception.
				flag = found;
			} catch (Exception e) {
				UploadLog.logError("异常:" + e.getMessage());
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				try {
					if (db != null && db.inTransaction()) {
						db.endTransaction();
					}
				} catch (Exception e2) {
					UploadLog.logException(e2);
				}
			}
			db.close();
			return flag;
		}
	}
	
	public synchronized void delete(String process) {
		synchronized (DbLock.class) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			String encodeValue = CountUtils.encode(process);
			try {
				// Removes every row whose encoded name matches; no match is not an error.
				db.delete("mz_c", "a=?", new String[] { encodeValue });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				UploadLog.logError("异常:" + e.getMessage() + ",删除进程信息失败");
			} finally {
				try {
					if (db != null && db.inTransaction()) {
						db.endTransaction();
					}
				} catch (Exception e2) {
					UploadLog.logException(e2);
				}
			}
			db.close();
		}
	}
	
	/**
	 * Unlike the other methods this one is not synchronized on the instance, so only the
	 * DbLock.class lock serialises it.
	 */
	public void incrementCount(String process) {
		synchronized (DbLock.class) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String encodeValue = CountUtils.encode(process);
			db.beginTransaction();
			try {
				// Changes nothing when the name has no row, so the counter only exists after
				// insert.
				db.execSQL("update mz_c set b=b+1 where a=?", new Object[] { encodeValue });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				UploadLog.logError("异常:" + e.getMessage() + ",频次加一失败!");
			} finally {
				try {
					if (db != null && db.inTransaction()) {
						db.endTransaction();
					}
				} catch (Exception e2) {
					UploadLog.logException(e2);
				}
			}
			db.close();
		}
	}
	
	public synchronized ProcessInfo queryRandomProcess() {
		synchronized (DbLock.class) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Returned even when the table is empty or the query fails, with ProcessInfo's default
			// fields in that case.
			ProcessInfo data = new ProcessInfo();
			Cursor cursor = null;
			db.beginTransaction();
			try {
				cursor = db.rawQuery("SELECT a,b FROM mz_c ORDER BY RANDOM() LIMIT 1", new String[0]);
				// LIMIT 1 means this loop runs at most once.
				while (cursor.moveToNext()) {
					// Columns are looked up by name, matching the a,b select list.
					String process = CountUtils.decode(cursor.getString(cursor.getColumnIndex("a")));
					data.setProcessName(process);
					int count = cursor.getInt(cursor.getColumnIndex("b"));
					data.setCount(count);
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				UploadLog.logError("异常:" + e.getMessage() + ",查询进程信息失败!");
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				try {
					if (db != null && db.inTransaction()) {
						db.endTransaction();
					}
				} catch (Exception e2) {
					UploadLog.logException(e2);
				}
			}
			db.close();
			return data;
		}
	}
}
