/*
 * Shows paged lists of Japanese words from an encrypted SQLCipher database, which is copied from
 * the app's assets on first start. A sliding menu or the search button picks a list, and
 * setListData builds a paged row query, a count query and their shared bound arguments.
 * setPageText turns the count into a "page/total" label, and showList gives the row query to a new
 * adapter. The page buttons read the total back from that label and change pageindex, so the label
 * must be set before they are used.
 */
package com.dorvitia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhy_slidingmenu.SlidingMenu;
import com.dorvitia.adapter.liszhJaWorddapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lf.Sqlcipher.lfSqlcipher;
import lf.basic.LFLog;
import lf.basic.lfsys;
import lf.ui.lfEditTextWithDelet;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class zhJaWordActivity extends BasicActivity {

	EditText txt;
	TextView txtPage;
	lfEditTextWithDelet txtWord;
	/**
	 * Used both as the asset name to copy from and as the file name under the app's database
	 * directory.
	 */
	String jadb = "zhja.db";

	ListView listData;
	SlidingMenu mMenu;

	/**
	 * Zero-based; the label shows pageindex + 1, and each query's OFFSET is pageSizeCount *
	 * pageindex.
	 */
	private int pageindex = 0;
	private int pageSizeCount = 20;
	/**
	 * Bound arguments shared by Sql and pSql, and each of those queries has exactly one
	 * placeholder.
	 */
	private String[] where = {};
	/**
	 * _menutype is the list now shown, including a search, while _tmenutype is the last menu
	 * choice that the home button goes back to.
	 */
	String _menutype = "";
	String _tmenutype = "";
	String v[] = { "日常单词", "标准初级", "标准中级", "新编第一册", "新编第二册", "新编第三册",
			"新编第四册", "新准标初级", "新准标中级" };
	/**
	 * Built once at field initialization with pageindex 0, then replaced on every setListData
	 * call.
	 */
	String Sql = "select ID,[日语],[读音],[发音] ,[汉语] ,[词性] ,[例句] ,[列表] from [jaSound]  order by id asc  LIMIT "
			+ pageSizeCount + " OFFSET " + pageSizeCount * pageindex;
	String pSql = "select Count(*) From   [jaSound] where [列表]=? ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isMain = true;

		// The SQLCipher native libraries must be loaded before any database is opened in
		// setPageText.
		SQLiteDatabase.loadLibs(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_zhkorword);
		txtPage = (TextView) findViewById(R.id.txtPage);
		txtWord = (lfEditTextWithDelet) findViewById(R.id.txtWord);
		showAd();
		init();

		listData = (ListView) findViewById(R.id.listData);
		// Must follow the lookup of listData, because iniBase can call setListData at once and
		// showList sets the adapter on that view.
		iniBase();
		_tmenutype="日常单词";
	}

	private void init() {
		mMenu = (SlidingMenu) findViewById(R.id.id_menu);
		mMenu.add("我的收藏", R.drawable.menu_collection,
				R.drawable.but_collection_norma);
		mMenu.add(v[0], R.drawable.menu1_n, R.drawable.menu1_s);
		mMenu.add(v[1], R.drawable.menu2_n, R.drawable.menu2_s);
		mMenu.add(v[2], R.drawable.menu3_n, R.drawable.menu3_s);
		mMenu.add(v[3], R.drawable.menu4_n, R.drawable.menu4_s);
		mMenu.add(v[4], R.drawable.menu5_n, R.drawable.menu5_s);
		mMenu.add(v[5], R.drawable.menu6_n, R.drawable.menu6_s);
		mMenu.add(v[6], R.drawable.menu7_n, R.drawable.menu7_s);
		mMenu.add(v[7], R.drawable.menu8_n, R.drawable.menu8_s);
		mMenu.add(v[8], R.drawable.menu9_n, R.drawable.menu9_s);

		mMenu.setOnClickMenu = new SlidingMenu.ClickMenu() {
			@Override
			public void onClickMenu(String MenuTxt) {
				mMenu.toggle();
				// Going back to page 0 before the query is built keeps a new list from opening at
				// the old offset.
				pageindex = 0;
				_tmenutype = MenuTxt;
				LFLog.i(MenuTxt);
				setListData(MenuTxt);
			}

		};
	}

	private void setListData() {
		setListData(_menutype);
	}

	/**
	 * Callers set pageindex first, because it is baked into the LIMIT/OFFSET text here. For
	 * example, with 20 rows a page and pageindex 2, the query reads LIMIT 20 OFFSET 40, which is
	 * rows 41 to 60.
	 */
	private void setListData(String type) {
		_menutype = type;

		Sql = "select * from [jaSound] where [列表]=? order by id asc  LIMIT "
				+ pageSizeCount + " OFFSET " + pageSizeCount * pageindex;

		// menu titles map to the list names stored in the database
		String where_key;
		if (type.equals("新编第一册"))
			where_key = "新编第一册单词";
		else if (type.equals("新编第二册"))
			where_key = "新编第二册单词";
		else if (type.equals("新编第三册"))
			where_key = "新编第三册单词";
		else if (type.equals("新编第四册"))
			where_key = "新编第四册单词";
		else if (type.equals("标准初级"))
			where_key = "标准初级单词";
		else if (type.equals("标准中级"))
			where_key = "标准中级单词";
		else
			where_key = type;

		where = new String[] { where_key };
		pSql = "select Count(*)  from [jaSound] where [列表]=? ";

		// The favourites list filters on a flag column compared with the string "1" instead of the
		// list column.
		if (type.equals("我的收藏")) {
			Sql = "select * from [jaSound] where [收藏]=? order by id asc  LIMIT "
					+ pageSizeCount
					+ " OFFSET "
					+ pageSizeCount
					* pageindex;

			pSql = "select Count(*)    from [jaSound] where [收藏]=? ";

			where = new String[] { "1" };
		}
		if (type.equals("查找")) {
			String v = txtWord.getText().toString().trim();
			if (v.length() > 0) {
				Sql = "select * from [jaSound] where [日语] like ? order by [日语] asc  LIMIT "
						+ pageSizeCount
						+ " OFFSET "
						+ pageSizeCount
						* pageindex;

				pSql = "select Count(*)    from [jaSound] where [日语] like ? ";

				where = new String[] { "%" + v + "%" };
				LFLog.i(v + "|" + Sql);
			}
		}
		setPageText();
		showList();
	}

	/**
	 * Opens the database read-only for each call and runs the count query. The total is ceil(count
	 * / 20), so 45 rows give 2.25, which rounds up to 3, and page 0 shows "1/3". A zero count
	 * shows "1/1". If the query fails, the error is logged and the label keeps its old text.
	 */
	private void setPageText() {
		SQLiteDatabase db = null;
		try {
			String password = "<DATABASE_PASSWORD>";
			File jadb_data = getDatabasePath(jadb);

			db = SQLiteDatabase.openDatabase(jadb_data.getPath(), password,
					null, SQLiteDatabase.OPEN_READONLY);

			Cursor cur = lfSqlcipher.showItems(db, pSql, where);

			if (cur.getCount() > 0) {
				cur.moveToFirst();

				LFLog.i("getCount" + cur.getInt(0));

				int Count = cur.getInt(0);

				if (Count > 0) {
					double pageCount = Count / (double) pageSizeCount;
					pageCount = Math.ceil(pageCount);
					LFLog.i("pageCount" + pageCount);
					txtPage.setText(pageindex + 1 + "/" + (int) pageCount);
				} else
					txtPage.setText("1/1");
			}
			cur.close();
			lfSqlcipher.close(db);
		} catch (Exception e) {
			LFLog.i(e.getMessage());
			lfSqlcipher.close(db);
		}
	}

	private void showList() {

		// A new adapter gets the current query and arguments, so each page change replaces the
		// whole list.
		liszhJaWorddapter adapter = new liszhJaWorddapter(this, Sql, where);
		listData.setAdapter(adapter);
	}


	public void butSoso_Click(View v) {
		String txt = txtWord.getText().toString().trim();
		if (txt.length() > 0) {
			// A new search always starts on its first page.
			pageindex = 0;
			setListData("查找");
		} else
			lfsys.Toast(this, "请输入查找单词");
	}

	public void buthome_Click(View v) {
		LFLog.i(_tmenutype+"|"+_menutype);
		// Drops any search and goes back to the last menu list on its first page.
		_menutype=_tmenutype;
		pageindex = 0;
		setListData();
	}

	public void but_Front_Click(View v) {
		// Relies on the label having the "a/b" form written by setPageText, so p[1] is the total
		// page count.
		String[] p = txtPage.getText().toString().split("/");
		LFLog.i("page:" + p[0] + "|" + p[1]);
		if (pageindex == 0)
			lfsys.Toast(this, "已达首页");
		else {
			pageindex = 0;
			setListData();
		}
	}

	public void but_Left_Click(View v) {
		String[] p = txtPage.getText().toString().split("/");
		LFLog.i("page:" + p[0] + "|" + p[1]);
		if (pageindex == 0)
			lfsys.Toast(this, "已达首页");
		else {
			pageindex--;
			setListData();
		}
	}

	public void but_Right_Click(View v) {
		String[] p = txtPage.getText().toString().split("/");
		LFLog.i("page:" + p[0] + "|" + p[1]);
		// The last page index is total minus one, so with the label "3/3" and pageindex 2, the
		// next-page button only shows the last-page message.
		int c = Integer.parseInt(p[1]);
		if (pageindex == c - 1)
			lfsys.Toast(this, "已达尾页");
		else {
			pageindex++;
			setListData();
		}
	}

	public void but_Back_Click(View v) {
		String[] p = txtPage.getText().toString().split("/");
		LFLog.i("page:" + p[0] + "|" + p[1]);
		int c = Integer.parseInt(p[1]);
		if (pageindex == c - 1)
			lfsys.Toast(this, "已达尾页");
		else {
			pageindex = c - 1;
			setListData();
		}
	}

	public void but_live_Click(View v) {
		String[] p = txtPage.getText().toString().split("/");

		View paramView = LayoutInflater.from(this).inflate(R.layout.live_msg,
				null);
		// Kept in a field so that the dialog's click listener can read the typed page.
		txt = (EditText) paramView.findViewById(R.id.txtLive);
		TextView msg = (TextView) paramView.findViewById(R.id.txtLiveMsg);
		msg.setText("不能大于〖" + p[1] + "〗");

		LFLog.i("page:" + p[0] + "|" + p[1]);
		AlertDialog.Builder dia = new AlertDialog.Builder(this);
		dia.setTitle("输入页码");
		dia.setIcon(R.drawable.f_live_n);
		dia.setView(paramView);
		final int maxPage = Integer.parseInt(p[1]);
		dia.setNeutralButton("转到", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (txt.getText().toString().trim().length() != 0) {
					int ipage = Integer
							.parseInt(txt.getText().toString());
					// Clamps the input to the range 1 to maxPage. With 3 pages, an input of 7
					// becomes 3 and opens pageindex 2, while 0 becomes 1. Empty input does
					// nothing.
					if (ipage > maxPage)
						ipage = maxPage;
					else if (ipage < 1)
						ipage = 1;
					pageindex = ipage - 1;
					setListData();
				}
			}
		});
		dia.setPositiveButton("取消", null);

		dia.create();
		dia.show();

	}

	ProgressDialog progressDialog;

	/**
	 * On first start the copy runs on a background thread behind a progress dialog, and the list
	 * loads only after the copy ends. Otherwise the list loads at once.
	 */
	private void iniBase() {
		File jadb_data = getDatabasePath(jadb);
		if (!jadb_data.exists()) {
			// ensures the databases directory exists before copying
			File tmp = this.getDatabasePath("tmp");
			tmp.mkdirs();
			LFLog.i("复制初始数据");
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("初化中...");
			progressDialog.show();

			new Thread(new Runnable() {
				@Override
				public void run() {
					File jadb_data = getDatabasePath(jadb);
					copyDataBase(jadb_data);
					// The dialog and list views may only be changed on the UI thread, so loading
					// the list is posted back to it.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();
							progressDialog = null;
							setListData("日常单词");
						}
					});
				}
			}).start();
		} else
			setListData("日常单词");
	}

	/**
	 * Copies the asset in 1024-byte chunks until read returns -1 at the end of the stream.
	 */
	private void copyDataBase(File jadb_data) {
		InputStream myInput;
		try {
			myInput = getAssets().open(jadb);

			OutputStream myOutput = new FileOutputStream(jadb_data);

			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (Exception e) {
			LFLog.i(e.getMessage());
			// A partial copy is removed, so the next start copies the database again.
			jadb_data.delete();
		}

	}
}
