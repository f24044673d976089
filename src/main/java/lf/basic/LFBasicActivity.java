/*
 * Base activity that registers each instance with ExitApplication on creation. An activity marked
 * isMain needs two back presses within two seconds to exit the app; the first press only shows a
 * hint.
 */
package lf.basic;

import android.os.Bundle;
import android.view.KeyEvent;

import lf.baidu.baiduActivity;

public class LFBasicActivity extends baiduActivity{
	protected boolean isMain;
	private long temptime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isMain) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// temptime starts at 0, so the first back press always shows the hint rather than
				// exiting.
				if (System.currentTimeMillis() - temptime > 2000) {
					lfsys.Toast(this, "再按一次,退出");
					temptime = System.currentTimeMillis();
				} else {
					ExitApplication.getInstance().exit(this);
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				return super.onKeyDown(keyCode, event);
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
