/*
 * Stand-in for the statistics service's base activity. The statistics service is not rebuilt:
 * this is a plain Activity.
 */
package com.baidu.mobstat;

import android.app.Activity;

public class StatActivity extends Activity {
}
