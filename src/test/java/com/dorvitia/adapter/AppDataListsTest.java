/*
 * Tests the adapters that list rows from the app_data database opened through LFSQLite, along with
 * that database's creation and upgrade. Rows are inserted through lfSql and rendered by calling
 * getView with no recycled view. Stored state is read back with raw queries. Dialog buttons are
 * clicked on the latest dialog, and the main looper is then idled so their handlers run before the
 * next check.
 */
package com.dorvitia.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvitia.Launcher;
import com.dorvitia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lf.ranslate.sys.LFSQLite;
import lf.share.sql.lfSql;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDataListsTest {
	Activity activity;
	ListView list;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ListView(activity);
		activity.setContentView(list);
	}

	void insert(String table, Object... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			// Arguments alternate column name and value, and every value is stored as text via
			// String.valueOf, so 1 is put as "1".
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		// Opening LFSQLite creates the database and its tables when they are missing, so inserts
		// need no setup.
		lfSql.insertData(new LFSQLite(activity).getWritableDatabase(), table, cv);
	}

	List<String> column(BaseAdapter adapter, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(Launcher.text(adapter.getView(i, null, list), id));
		}
		return texts;
	}

	List<String> query(String sql) {
		List<String> rows = new ArrayList<String>();
		Cursor cur = new LFSQLite(activity).getReadableDatabase().rawQuery(sql, null);
		while (cur.moveToNext()) {
			rows.add(cur.getString(0));
		}
		cur.close();
		return rows;
	}

	void clickDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void crListShowsRowsDeletesAfterConfirmAndReportsEdits() {
		insert("Collection", "原文", "你好", "译文", "こんにちは");
		insert("Collection", "原文", "谢谢", "译文", "ありがとう");
		// The adapter gets a select for its rows and a delete statement that ends in ID=.
		CRListadapter adapter = new CRListadapter(activity, "select * from Collection", "delete from Collection where ID=");
		list.setAdapter(adapter);
		assertEquals(Arrays.asList("こんにちは", "ありがとう"), column(adapter, R.id.txtCellTo));
		final String[] edited = { null };
		adapter.setOnEditRow = new CRListadapter.ClickEditRow() {
			public void onClickEditRow(String fm) {
				edited[0] = fm;
			}
		};
		// The edit button reports the row's 原文 text, not its translation.
		adapter.getView(1, null, list).findViewById(R.id.cellButEdit).performClick();
		assertEquals("谢谢", edited[0]);

		adapter.getView(0, null, list).findViewById(R.id.cellButDelete).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Right after the positive button the count is still 2. By the check after the cancelled
		// second delete, the first row is gone from both the adapter and the table.
		assertEquals(2, adapter.getCount());
		adapter.getView(0, null, list).findViewById(R.id.cellButDelete).performClick();
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("谢谢"), column(adapter, R.id.txtCellFm));
		assertEquals(Arrays.asList("谢谢"), query("select 原文 from Collection"));
	}

	@Test
	public void currenciesStartWithTheTopFourThenAllByName() throws Exception {
		// The 排序 values are CNY 9, USD 5, JPY 3, HKD 2, GBP 1 and EUR 0.
		String[][] rows = { { "9", "CNY", "人民币" }, { "5", "USD", "美元" }, { "3", "JPY", "日元" },
				{ "0", "EUR", "欧元" }, { "2", "HKD", "港币" }, { "1", "GBP", "英镑" } };
		for (String[] r : rows) {
			insert("Currency", "排序", r[0], "币号", r[1], "币称", r[2]);
		}
		Currencyadapter adapter = new Currencyadapter(activity);
		final List<String> reported = new ArrayList<String>();
		adapter.setOnRow = new Currencyadapter.ClickRow() {
			public void onClickRow(int id, String no, String na) {
				reported.add(no);
			}
		};
		list.setAdapter(adapter);
		// The first four rows hold the four highest 排序 values in descending order (9, 5, 3, 2).
		// After them come all six currencies ordered by 币称 as SQLite compares the text, which here
		// is code-point order, so a top currency appears twice.
		assertEquals(Arrays.asList("人民币(CNY)", "美元(USD)", "日元(JPY)", "港币(HKD)", "人民币(CNY)", "日元(JPY)",
				"欧元(EUR)", "港币(HKD)", "美元(USD)", "英镑(GBP)"), column(adapter, R.id.txtCurName));
		// Attaching the adapter already reports one row, CNY, before any click.
		assertEquals(Arrays.asList("CNY"), reported);

		View top = adapter.getView(3, null, list);
		View plain = adapter.getView(4, null, list);
		// Top-four rows get a blue background with white text, and the remaining rows a white
		// background.
		assertEquals(Color.rgb(86, 197, 255), ((ColorDrawable) top.getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) top.findViewById(R.id.txtCurName)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) plain.getBackground()).getColor());
		plain.performClick();
		// Clicking row 4, the full list's CNY, reports CNY a second time.
		assertEquals(Arrays.asList("CNY", "CNY"), reported);

		final ImageView flag = (ImageView) plain.findViewById(R.id.imgCurImg);
		// The flag image is set asynchronously, so it is polled; for this currency it ends as
		// no_flag.
		assertTrue(Launcher.await(() -> flag.getDrawable() != null));
		assertEquals(R.drawable.no_flag, shadowOf(flag.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void settingsMoveRowsBySwappingTheirOrder() {
		insert("ranLists", "排序", 1, "语言", "中文");
		insert("ranLists", "排序", 2, "语言", "日语");
		insert("ranLists", "排序", 3, "语言", "英语");
		setTingdapter adapter = new setTingdapter(activity);
		list.setAdapter(adapter);
		// The first row hides its up button and the last row hides its down button.
		assertEquals(View.INVISIBLE, adapter.getView(0, null, list).findViewById(R.id.butSetUp).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(0, null, list).findViewById(R.id.butSetDo).getVisibility());
		assertEquals(View.INVISIBLE, adapter.getView(2, null, list).findViewById(R.id.butSetDo).getVisibility());

		// Moving the last row up swaps its 排序 with the row above, in both the list and the table,
		// and shows a toast.
		adapter.getView(2, null, list).findViewById(R.id.butSetUp).performClick();
		assertEquals(Arrays.asList("中文", "英语", "日语"), column(adapter, R.id.txtText));
		assertEquals(Arrays.asList("中文", "英语", "日语"), query("select 语言 from ranLists order by 排序"));
		assertEquals("下次启动即生效", ShadowToast.getTextOfLatestToast());
		// Each down move swaps the row with the one below, so 中文 sinks from first to last in two
		// steps.
		adapter.getView(0, null, list).findViewById(R.id.butSetDo).performClick();
		assertEquals(Arrays.asList("英语", "中文", "日语"), column(adapter, R.id.txtText));
		adapter.getView(1, null, list).findViewById(R.id.butSetDo).performClick();
		assertEquals(Arrays.asList("英语", "日语", "中文"), column(adapter, R.id.txtText));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void appDataIsCreatedWholeAndAnOlderOneGetsTheMissingTables() {
		// Lists user tables by name, leaving out SQLite's internal tables and android_metadata.
		String tables = "select name from sqlite_master where type='table' and name not like 'sqlite%' and name<>'android_metadata' order by name";
		// A freshly created database holds all six tables.
		assertEquals(Arrays.asList("Collection", "Currency", "Record", "dayLists", "jaSound", "ranLists"), query(tables));
		activity.deleteDatabase("app_data");

		// Builds a version-4 database that has only Collection and Currency, plus one currency
		// row.
		SQLiteDatabase old = activity.openOrCreateDatabase("app_data", 0, null);
		old.execSQL("CREATE TABLE [Collection] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [原文] [nvarchar](500) NULL,[译文] [nvarchar](500) NULL)");
		old.execSQL("CREATE TABLE [Currency] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [排序] INT NOT NULL,[币号] [nvarchar](50) NULL,[币称] [nvarchar](50) NULL)");
		old.execSQL("insert into Currency (排序,币号,币称) values (?,?,?)", new Object[] { 1, "CNY", "人民币" });
		old.setVersion(4);
		old.close();
		// Opening it through LFSQLite upgrades it: dayLists, jaSound and ranLists are added,
		// Record is not, and the existing Currency row is kept.
		assertEquals(Arrays.asList("Collection", "Currency", "dayLists", "jaSound", "ranLists"), query(tables));
		assertEquals(Arrays.asList("CNY"), query("select 币号 from Currency"));
	}
}
