/*
 * Drives the word-book screen end to end. Before each test the zhja.db file must be absent;
 * Launcher then starts the launcher activity, which copies the database in and shows the first
 * page of words. Helpers read the page label, build rows through the adapter, list the words on
 * the page, click views by id and fetch footer menu entries. Another helper reads a word's
 * favourite flag straight from the database file. The tests cover paging, search, the sliding
 * menu, favourites, the speaker buttons, the go-to-page dialog and exit on a second back press.
 */
package com.dorvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvitia.adapter.liszhJaWorddapter;
import com.example.zhy_slidingmenu.SlidingMenu;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lf.ui.lfTextViewWithBeep;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WordBookTest {
	zhJaWordActivity activity;

	@Before
	public void start() throws Exception {
		// The file must not exist yet, so every test starts from the first-run copy.
		assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("zhja.db").exists());
		activity = (zhJaWordActivity) Launcher.launch();
	}

	String page() {
		return Launcher.text(activity.getWindow().getDecorView(), R.id.txtPage);
	}

	View row(int i) {
		ListView list = (ListView) activity.findViewById(R.id.listData);
		// Each row is built fresh with no recycled view, so it reflects the adapter's current data
		// rather than what the ListView last laid out.
		return list.getAdapter().getView(i, null, list);
	}

	List<String> words() {
		List<String> words = new ArrayList<String>();
		ListView list = (ListView) activity.findViewById(R.id.listData);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			words.add(Launcher.text(row(i), R.id.txtWord));
		}
		return words;
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	View menuEntry(int i) {
		return ((ViewGroup) activity.findViewById(R.id.foot_Menu)).getChildAt(i);
	}

	int favourite(int id) {
		// Opens the file read-only and closes it after one value. The row for the ID must exist,
		// since the cursor is read right after moveToFirst.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("zhja.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cur = db.rawQuery("select [收藏] from jaSound where ID=?", new String[] { String.valueOf(id) });
		cur.moveToFirst();
		int value = cur.getInt(0);
		db.close();
		return value;
	}

	@Test
	public void firstRunCopiesTheDatabaseAndShowsTheFirstPage() {
		assertTrue(activity.getDatabasePath("zhja.db").exists());
		// The label reads current/total. The first list spans three pages of 20, 20 and 5 words.
		assertEquals("1/3", page());
		List<String> words = words();
		assertEquals(20, words.size());
		assertEquals("こんにちは", words.get(0));
	}

	@Test
	public void menuClickClosesTheMenuAndShowsThatListFromPageOne() {
		SlidingMenu menu = (SlidingMenu) activity.findViewById(R.id.id_menu);
		// The closed menu sits scrolled right by the menu width, so a positive scrollX means
		// closed.
		int closed = menu.getScrollX();
		assertTrue(closed > 0);
		// Moving to page 2 first shows that a menu choice resets the list to page 1.
		click(R.id.but_Right);
		// From the closed position toggle scrolls to 0, which opens the menu.
		menu.toggle();
		assertEquals(0, menu.getScrollX());
		// Choosing entry 2 closes the menu, shows that entry's list from page 1 and gives its icon
		// the selected image.
		menuEntry(2).performClick();
		assertEquals(closed, menu.getScrollX());
		assertEquals("1/1", page());
		assertEquals(Arrays.asList("本", "猫", "犬"), words());
		ImageView icon = (ImageView) menuEntry(2).findViewById(R.id.MenuImage);
		assertEquals(R.drawable.menu2_s, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchMatchesPartOfTheWordSortedByWord() {
		// Searching with an empty field only shows a toast.
		click(R.id.butSoso);
		assertEquals("请输入查找单词", ShadowToast.getTextOfLatestToast());
		EditText field = (EditText) activity.findViewById(R.id.txtWord);
		// Index 2 of getCompoundDrawables is the end drawable, which stays null while the field is
		// empty.
		assertNull(field.getCompoundDrawables()[2]);
		click(R.id.but_Right);
		assertEquals("2/3", page());
		field.setText("電");
		click(R.id.butSoso);
		// The search matches the typed text anywhere in a word, and the hits come back in word
		// order on a single page.
		assertEquals(Arrays.asList("電話", "電車"), words());
		assertEquals("1/1", page());
		assertNotNull(field.getCompoundDrawables()[2]);
		// An ACTION_UP one pixel inside the right edge lands on the clear drawable and empties the
		// field.
		field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 1, 1, 0));
		assertEquals(0, field.length());
	}

	@Test
	public void homeGoesBackToTheLastMenuListAtPageOne() {
		// Entry 3's list is then replaced by search results. Home returns to entry 3's list, not
		// to the results.
		menuEntry(3).performClick();
		((EditText) activity.findViewById(R.id.txtWord)).setText("電");
		click(R.id.butSoso);
		click(R.id.buthome);
		assertEquals(Arrays.asList("経験", "努力", "関係"), words());
		// Home also goes back to page 1 after paging forward.
		menuEntry(1).performClick();
		click(R.id.but_Right);
		click(R.id.buthome);
		assertEquals("1/3", page());
	}

	@Test
	public void pagingStopsAtBothEnds() {
		// On page 1 both but_Front and but_Left refuse with a toast. On page 3 both but_Right and
		// but_Back refuse, bringing the toast count to 4.
		click(R.id.but_Front);
		assertEquals("已达首页", ShadowToast.getTextOfLatestToast());
		click(R.id.but_Left);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("1/3", page());
		click(R.id.but_Right);
		assertEquals("2/3", page());
		assertEquals("明日", words().get(0));
		// but_Back jumps from page 2 straight to the last page, which holds the 5 words left after
		// two full pages.
		click(R.id.but_Back);
		assertEquals("3/3", page());
		assertEquals(5, words().size());
		click(R.id.but_Right);
		assertEquals("已达尾页", ShadowToast.getTextOfLatestToast());
		click(R.id.but_Back);
		assertEquals(4, ShadowToast.shownToastCount());
		click(R.id.but_Left);
		assertEquals("2/3", page());
		// but_Front jumps from page 2 back to page 1.
		click(R.id.but_Front);
		assertEquals("1/3", page());
	}

	@Test
	public void goToPageKeepsThePageBetweenOneAndTheTotal() {
		// Out-of-range entries are clamped: 9 becomes the last page 3, 0 becomes page 1, and 2 is
		// used as typed.
		for (String[] typed : new String[][] { { "9", "3/3" }, { "0", "1/3" }, { "2", "2/3" } }) {
			click(R.id.but_live);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// The dialog's message names the page total as the upper limit.
			assertEquals("不能大于〖3〗", Launcher.text(dialog.getWindow().getDecorView(), R.id.txtLiveMsg));
			((EditText) dialog.findViewById(R.id.txtLive)).setText(typed[0]);
			dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			// Idling lets the dialog's click handling finish before the page label is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(typed[1], page());
		}
	}

	@Test
	public void rowsShowTheWordAndItsExamplesOrAPlaceholder() throws Exception {
		// Row 3 is a word with two examples, and each of its fields shows a bracketed label before
		// the value.
		View row = row(3);
		assertEquals("食べる", Launcher.text(row, R.id.txtWord));
		assertEquals("[读] たべる", Launcher.text(row, R.id.txtSound));
		assertEquals("[译] 吃", Launcher.text(row, R.id.txtZh));
		assertEquals("[属] 动词", Launcher.text(row, R.id.txtGenus));
		ViewGroup cases = (ViewGroup) row.findViewById(R.id.layCellCases);
		assertEquals(2, cases.getChildCount());
		assertEquals("パンを食べました。", Launcher.text(cases.getChildAt(1), R.id.txtViewBeep));
		assertEquals("吃了面包。", Launcher.text(cases.getChildAt(1), R.id.txtTo_Cases));
		// A word with no examples gets one placeholder case row.
		cases = (ViewGroup) row(5).findViewById(R.id.layCellCases);
		assertEquals(1, cases.getChildCount());
		assertEquals("略", Launcher.text(cases.getChildAt(0), R.id.txtViewBeep));

		// An adapter made before the database is there copies it, then shows the rows.
		activity.deleteDatabase("zhja.db");
		final ListView list = (ListView) activity.findViewById(R.id.listData);
		list.setAdapter(new liszhJaWorddapter(activity, "select * from jaSound", new String[0]));
		// The copy and load finish asynchronously, so the count is polled. 69 is the number of
		// rows in jaSound.
		assertTrue(Launcher.await(() -> list.getCount() == 69));
	}

	@Test
	public void favouriteToggleIsStoredAndListedUnderMyFavourites() {
		// Starring row 1 stores 1 in the favourite column of ID 2.
		row(1).findViewById(R.id.butCollection).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, favourite(2));
		// Entry 0 lists only the favourited words.
		menuEntry(0).performClick();
		assertEquals(Arrays.asList("ありがとう"), words());
		ImageView star = (ImageView) row(0).findViewById(R.id.butCollection);
		// In that list the star shows but_not_collection. Clicking it writes 0 back, shows a toast
		// and switches the image to menu_collection.
		assertEquals(R.drawable.but_not_collection, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals("撤消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favourite(2));
		assertEquals(R.drawable.menu_collection, shadowOf(star.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void speakersPlayTheSpeechUrlOrToastWithoutNetwork() throws Exception {
		// A speaker plays a URL built from lan=jp and the URL-encoded text. The row's speaker
		// reads the kana reading, not the written word. Only URLs registered with media info can
		// be prepared.
		String url = "http://fanyi.baidu.com/gettts?lan=jp&text=" + URLEncoder.encode("たべる", "utf8")
				+ "&spd=2&source=web";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		String exampleUrl = "http://fanyi.baidu.com/gettts?lan=jp&text=" + Uri.encode("パンを食べました。") + "&spd=2&source=web";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(exampleUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
		View row = row(3);
		ViewGroup cases = (ViewGroup) row.findViewById(R.id.layCellCases);
		// Each click creates its own player, and both are prepared by the same idle, so both
		// speakers are playing at once.
		row.findViewById(R.id.butBeelCell).performClick();
		((lfTextViewWithBeep) cases.getChildAt(1).findViewById(R.id.txtFm_Cases)).butEditBeep.performClick();
		assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

		// Without network the example speaker shows a toast and creates no third player.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		lfTextViewWithBeep example = (lfTextViewWithBeep) cases.getChildAt(0).findViewById(R.id.txtFm_Cases);
		example.butEditBeep.performClick();
		assertEquals("网络信号弱", ShadowToast.getTextOfLatestToast());
		assertEquals(2, players.size());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		// The first back press only shows a warning toast, and a second press right after it
		// finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次,退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
