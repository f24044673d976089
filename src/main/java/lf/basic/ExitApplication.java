package lf.basic;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps every activity that registers, so that exit can finish all of them.
 */
public class ExitApplication {
	private static ExitApplication instance;
	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every kept activity; the host owns the process, so it is not killed here.
	 */
	public void exit(Context context) {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
