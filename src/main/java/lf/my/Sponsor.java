/*
 * Builds and shows a one-off dialog holding the sponsor image, with a single back button.
 */
package lf.my;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;

import lf.sdk.Share.R;

/**
 * 赞助
 */
public class Sponsor {

	/**
	 * 显示支持作者对话框
	 * 
	 * @param context
	 */
	public static void show(Context context) {
		// 新建一个 AlertDialog
		AlertDialog.Builder dia = new AlertDialog.Builder(context);
		dia.setTitle("支持作者");
		final ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.sponsor);
		dia.setView(iv);
		dia.setIcon(R.drawable.mge);	
		// A null listener makes this button only dismiss the dialog.
		dia.setPositiveButton("返回",
				null).show();

	}

}
