/*
 * Unit-tests the library helpers under Robolectric, each against a bare Activity that is built
 * fresh before every test. The tests cover the sponsor dialog, the footer menu, the speaking edit
 * field, the lfsys JSON, date, network and message-box helpers, and the SortByNo comparator.
 * Drawables are checked by the resource id they were created from, through the icon helper.
 */
package com.dorvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lf.basic.lfsys;
import lf.my.Sponsor;
import lf.ui.footMenu;
import lf.ui.lfEditTextWithBeep;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Reads back the resource id a drawable was inflated from, so image assertions compare ids
	 * instead of bitmaps.
	 */
	int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void sponsorShowsTheSponsorImage() {
		Sponsor.show(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支持作者", shadowOf(dialog).getTitle());
		assertEquals(R.drawable.sponsor, icon((ImageView) shadowOf(dialog).getView()));
	}

	@Test
	public void footMenuSelectsTheClickedCellOnlyWithAListener() {
		LinearLayout bar = new LinearLayout(activity);
		bar.setId(R.id.foot_Menu);
		footMenu menu = new footMenu(activity, bar);
		menu.add("一", R.drawable.menu1_n, R.drawable.menu1_s);
		menu.add("二", R.drawable.menu2_n, R.drawable.menu2_s);
		menu.Update();
		assertEquals(2, bar.getChildCount());
		ImageView first = (ImageView) bar.getChildAt(0).findViewById(R.id.MenuImage);
		ImageView second = (ImageView) bar.getChildAt(1).findViewById(R.id.MenuImage);
		// While no listener is set, a click leaves the second cell on its normal image.
		bar.getChildAt(1).performClick();
		assertEquals(R.drawable.menu2_n, icon(second));

		final List<String> clicked = new ArrayList<String>();
		menu.setOnClickMenu = new footMenu.ClickMenu() {
			public void onClickMenu(String MenuTxt) {
				clicked.add(MenuTxt);
			}
		};
		bar.getChildAt(1).performClick();
		assertEquals(Arrays.asList("二"), clicked);
		// Once setOnClickMenu is set, a click reports the cell's text and switches that cell to
		// its selected image.
		assertEquals(R.drawable.menu2_s, icon(second));
		bar.getChildAt(0).performClick();
		// Clicking another cell moves the selection: the first cell gets its selected image and
		// the second goes back to normal.
		assertEquals(R.drawable.menu1_s, icon(first));
		assertEquals(R.drawable.menu2_n, icon(second));
	}

	@Test
	public void editWithBeepShowsTheSpeakerWithTextAndPlaysItsSpeech() {
		lfEditTextWithBeep edit = new lfEditTextWithBeep(activity, Robolectric.buildAttributeSet().build());
		// A one-element array lets the anonymous listener count calls, because captured locals
		// must be effectively final.
		final int[] edits = { 0 };
		edit.setonLanChanged = new lfEditTextWithBeep.onLanChanged() {
			public void LanChanged(lfEditTextWithBeep e) {
				edits[0]++;
			}
		};
		assertEquals(View.GONE, edit.butEditBeep.getVisibility());
		edit.editText.setText("你好");
		assertEquals(View.VISIBLE, edit.butEditBeep.getVisibility());
		// Setting the text fires the language-change callback exactly once and makes the speaker
		// button visible.
		assertEquals(1, edits[0]);

		// Only this URL, carrying lan=zh and the URL-encoded text, is registered with media info.
		// That lets the shadow player prepare it and play it for 1000 ms.
		String url = "http://fanyi.baidu.com/gettts?lan=zh&text=%E4%BD%A0%E5%A5%BD&spd=2&source=web";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		// With lan at auto, the click first resolves the language from the text, here to zh, and
		// then builds the URL.
		edit.lan = "auto";
		edit.butEditBeep.performClick();
		assertEquals("zh", edit.lan);
		assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
		// Idling completes the asynchronous prepare, which starts playback. Another second of idle
		// time runs the 1000 ms clip to its end.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		// No media info is registered for this text's URL, so preparing fails. The field then
		// shows a toast and the second player ends in END.
		edit.editText.setText("再见");
		edit.butEditBeep.performClick();
		assertEquals("暂无语音", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	@Test
	public void jsonHelpersAcceptOnlyObjectsAndPresentKeys() throws Exception {
		assertTrue(lfsys.isJson("{\"a\":1}"));
		// A JSON array or null is rejected; only an object string passes.
		assertFalse(lfsys.isJson("[1]"));
		assertFalse(lfsys.isJson(null));
		JSONObject json = new JSONObject("{\"a\":1}");
		assertTrue(lfsys.isJsonKey(json, "a"));
		assertFalse(lfsys.isJsonKey(json, "b"));
	}

	@Test
	public void isadIsTrueForPastOrUnparsableDates() {
		// isad is true for a date already past and for text that cannot be parsed as a date, and
		// false for a future date.
		assertTrue(lfsys.isad("2000/01/01"));
		assertFalse(lfsys.isad("2999/01/01"));
		assertTrue(lfsys.isad("soon"));
	}

	@Test
	public void networkStateAndMessageBox() {
		assertTrue(lfsys.isNetwork(activity));
		// Clearing the active network info in the shadow ConnectivityManager makes isNetwork
		// report no network.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(lfsys.isNetwork(activity));
		lfsys.MsgBox(activity, "已保存");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("已保存", shadowOf(dialog).getMessage());
	}

	@Test
	public void sortByNoOrdersRanListsByNo() {
		List<ranList> lists = new ArrayList<ranList>();
		for (int no : new int[] { 3, 1, 2 }) {
			// Every ranList gets the same constructor values and only no differs, so the order
			// depends on no alone.
			ranList r = new ranList("中日", "zh", "jp", "中文", "日语", 0);
			r.no = no;
			lists.add(r);
		}
		// SortByNo orders by no ascending, so 3, 1, 2 becomes 1, 2, 3.
		Collections.sort(lists, new SortByNo());
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(lists.get(0).no, lists.get(1).no, lists.get(2).no));
	}
}
