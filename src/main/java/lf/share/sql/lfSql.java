/*
 * Static helpers that run SQL on a caller-supplied SQLiteDatabase and turn any exception into a
 * neutral result: null for queries, -1 for inserts and false for statements. The write helpers
 * close the database after success, so the caller's handle can't be reused afterwards, while the
 * query helpers leave it open.
 */
package lf.share.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class lfSql {

	public static void close(SQLiteDatabase db) {
		if (db != null)
			db.close();
	}

	/**
	 * The database stays open because the returned cursor reads from it, and callers must check
	 * the result for null.
	 */
	public static Cursor showItems(SQLiteDatabase db, String Sql, String[] where) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(Sql, where);
		} catch (SQLException e) {
		} catch (Exception e) {
		}
		return cursor;
	}

	public static Cursor showItems(SQLiteDatabase db, String Sql) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(Sql, null);
		} catch (SQLException e) {
		} catch (Exception e) {
		}
		return cursor;
	}

	public static void upData(SQLiteDatabase db, String TABLE_NAME, ContentValues cv, String where) {
		try {
			db.update(TABLE_NAME, cv, where, null);
			db.close();
		} catch (SQLException e) {
		} catch (Exception e) {
		}
	}

	public static long insertData(SQLiteDatabase db, String TABLE_NAME, ContentValues cv) {
		try {
			long rowId = db.insert(TABLE_NAME, null, cv);
			db.close();
			return rowId;
		} catch (SQLException e) {
		} catch (Exception e) {
		}
		return -1;
	}

	public static boolean extSql(SQLiteDatabase db, String Sql) {
		boolean ret = false;
		try {
			db.execSQL(Sql);
			db.close();
			ret = true;
		} catch (SQLException e) {
		} catch (Exception e) {
		}
		return ret;

	}
}
