/*
 * Opens the app's SQLite database app_data and defines its schema. onCreate builds six tables on a
 * fresh install: collected and recent translations, a language list, currencies, per-day data and
 * a Japanese word table, logging any failure instead of throwing. onUpgrade looks in sqlite_master
 * for four of these tables and creates only those that are missing, so existing rows are kept.
 */
package lf.ranslate.sys;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lf.basic.LFLog;
import lf.share.sql.lfSql;

/**
 * 系统数据库采用Sqlite数据库。
 * 需要扩展，应该在在里面进行。清空修改需要另外写DROP命令。
 */
public class LFSQLite extends SQLiteOpenHelper {
	private static String _DATABASE_NAME = "app_data";
	/**
	 * Raising this value makes Android call onUpgrade on devices that already hold an older
	 * database.
	 */
	private static int _DATABASE_VERSION = 5;
	private String tag = "LF";

	public LFSQLite(Context context) {
		super(context, _DATABASE_NAME, null, _DATABASE_VERSION);
	}

	/**
	 * Lets callers pick another file name, cursor factory or version instead of the fixed ones
	 * above.
	 */
	public LFSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Errors are caught and only logged; tables created before the failing statement remain.
		try {
			LFLog.i( "开始");
			String Sql = "";
			
			// Collection and Record share one shape: an autoincrement ID plus source text and
			// translation, each up to 500 characters.
			Sql = "CREATE TABLE [Collection] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [原文] [nvarchar](500) NULL,[译文] [nvarchar](500) NULL);CREATE INDEX [Collection_CM] ON [Collection] ([原文] ASC);";
			db.execSQL(Sql);
			
			Sql = "CREATE TABLE [Record] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [原文] [nvarchar](500) NULL,[译文] [nvarchar](500) NULL);CREATE INDEX [Record_CM] ON [Record] ([原文] ASC);";
			db.execSQL(Sql);
			
			// [排序] is a required integer used for ordering.
			Sql = "CREATE TABLE [ranLists] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [排序] INT     NOT NULL,[语言] [nvarchar](500) NULL);CREATE INDEX [ranLists_CM] ON [ranLists] ([ID] DESC);";
			db.execSQL(Sql);
			
			Sql = "CREATE TABLE [Currency] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [排序] INT     NOT NULL,[币号] [nvarchar](50) NULL,[币称] [nvarchar](50) NULL);CREATE INDEX [Currency_CM] ON [Currency] ([排序] DESC);";
			db.execSQL(Sql);
			
			// [日期] is required; [数据] holds up to 3000 characters.
			Sql = "CREATE TABLE [dayLists] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [日期] date     NOT NULL,[数据] [nvarchar](3000) NULL);CREATE INDEX [dayLists_CM] ON [dayLists] ([ID] DESC);";
			db.execSQL(Sql);
			
			// Unlike the other tables, this ID has no AUTOINCREMENT, so SQLite assigns rowids that
			// may reuse values of deleted rows.
			Sql = "CREATE TABLE [jaSound] ([ID] INTEGER NOT NULL PRIMARY KEY, [日语] nvarchar(50), [读音] nvarchar(50), [发音] nvarchar(255), [汉语] nvarchar(50), [词性] nvarchar(50), [例句] nvarchar(500), [列表] nvarchar(50));CREATE INDEX [indja] ON [jaSound] ([日语] ASC);";
			db.execSQL(Sql);
			
			LFLog.i( "创建数据库成功");
		} catch (SQLException e) {
			LFLog.i(e.getMessage());
		} catch (Exception e) {
			LFLog.i( e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each block below creates its table only when sqlite_master lists no table of that name,
		// so one pass serves an upgrade from any older version. For example, a database that
		// already has ranLists and dayLists gains only Currency and jaSound. Collection and Record
		// are not checked here.
		if (oldVersion < newVersion) {
			LFLog.i( "oldVersion:" + oldVersion + " newVersion:" + newVersion);
			String Sql = "";
			Cursor cur = null;

			Sql = "select name from sqlite_master " +
					"where type='table' and name='ranLists'";
			// The row count of the returned cursor tells whether the table exists: zero means it
			// must be created.
			cur = lfSql.showItems(db, Sql);
			if (cur.getCount() == 0) {
				Sql = "CREATE TABLE [ranLists] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [排序] INT     NOT NULL,[语言] [nvarchar](500) NULL);CREATE INDEX [ranLists_CM] ON [ranLists] ([ID] DESC);";
				db.execSQL(Sql);
			}
			// The cursor is closed before the variable is reused for the next check.
			cur.close();
			
			Sql = "select name from sqlite_master " +
				"where type='table' and name='dayLists'";
		 cur = lfSql.showItems(db, Sql);
		if (cur.getCount() == 0) {
			Sql = "CREATE TABLE [dayLists] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [日期] date     NOT NULL,[数据] [nvarchar](3000) NULL);CREATE INDEX [dayLists_CM] ON [dayLists] ([ID] DESC);";
			db.execSQL(Sql);
		}
		cur.close();
		
		Sql = "select name from sqlite_master " +
				"where type='table' and name='Currency'";
		cur = lfSql.showItems(db, Sql);
		if (cur.getCount() == 0) {
			Sql = "CREATE TABLE [Currency] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [排序] INT     NOT NULL,[币号] [nvarchar](50) NULL,[币称] [nvarchar](50) NULL);CREATE INDEX [Currency_CM] ON [Currency] ([排序] DESC);";
			db.execSQL(Sql);
		}
		cur.close();

		Sql = "select name from sqlite_master where type='table' and name='jaSound'";
		cur = lfSql.showItems(db, Sql);
		if (cur.getCount() == 0) {
			Sql = "CREATE TABLE [jaSound] ([ID] INTEGER NOT NULL PRIMARY KEY, [日语] nvarchar(50), [读音] nvarchar(50), [发音] nvarchar(255), [汉语] nvarchar(50), [词性] nvarchar(50), [例句] nvarchar(500), [列表] nvarchar(50));CREATE INDEX [indja] ON [jaSound] ([日语] ASC);";
			db.execSQL(Sql);
		}
		cur.close();
		
			LFLog.i( "更新数据库成功");
		}
	}

	/**
	 * 关闭所有数据连接
	 */
	public void AllClose() {
		// Each getter returns the helper's database, opening it if needed, and that handle is
		// closed; close() then releases the helper.
		getReadableDatabase().close();
		getWritableDatabase().close();
		close();
	}
}
