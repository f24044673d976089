/*
 * Thin static wrappers over an SQLCipher database that never throw: queries return a Cursor or
 * null, and writes return a row id or a boolean. upData, insertData and extSql close the database
 * after a successful call, so a caller must open it again before the next operation. Queries leave
 * it open for the returned cursor.
 */
package lf.Sqlcipher;

import android.content.ContentValues;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class lfSqlcipher {

	public static void close(SQLiteDatabase myDB) {
		if (myDB != null) {
			myDB.close();
		}
	}

	public static Cursor showItems(SQLiteDatabase myDB, String Sql, String[] where) {
		try {
			return myDB.rawQuery(Sql, where);
		} catch (SQLException ex) {
		} catch (Exception ex) {
		}
		// Any failure gives null, including a null myDB, whose NullPointerException the second
		// catch absorbs.
		return null;
	}

	public static Cursor showItems(SQLiteDatabase myDB, String Sql) {
		Cursor cursor = null;
		try {
			cursor = myDB.rawQuery(Sql, null);
		} catch (SQLException ex) {
		} catch (Exception ex) {
		}
		return cursor;
	}

	public static void upData(SQLiteDatabase myDB, String TABLE_NAME, ContentValues cv, String where) {
		try {
			myDB.update(TABLE_NAME, cv, where, null);
			myDB.close();
		} catch (SQLException ex) {
		} catch (Exception ex) {
		}
	}

	public static long insertData(SQLiteDatabase myDB, String TABLE_NAME, ContentValues cv) {
		try {
			long row = myDB.insert(TABLE_NAME, null, cv);
			myDB.close();
			return row;
		} catch (SQLException ex) {
		} catch (Exception ex) {
		}
		// Reached only when insert threw; the database is then left open.
		return -1;
	}

	public static boolean extSql(SQLiteDatabase myDB, String Sql) {
		try {
			myDB.execSQL(Sql);
			myDB.close();
			return true;
		} catch (SQLException ex) {
		} catch (Exception ex) {
		}
		return false;
	}
}
