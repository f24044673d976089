package com.dorvitia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric: the activity that the manifest names as launcher, then prints
 * what its screen shows. Run by name (see README); the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** Launches the manifest's launcher activity and waits until the first list is shown. */
	@SuppressWarnings("unchecked")
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		final TextView page = (TextView) activity.findViewById(R.id.txtPage);
		await(() -> page.length() > 0);
		return activity;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("page " + text(activity.getWindow().getDecorView(), R.id.txtPage));
		ListView list = (ListView) activity.findViewById(R.id.listData);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(text(row, R.id.txtWord) + "  " + text(row, R.id.txtSound) + "  " + text(row, R.id.txtZh));
		}
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.foot_Menu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			System.out.println("menu: " + text(menu.getChildAt(i), R.id.MenuText));
		}
	}
}
