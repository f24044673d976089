/*
 * Static helpers for activities: a network check, bottom-placed short toasts, JSON checks, an info
 * dialog, a storage path and a test of whether a date has passed.
 */
package lf.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class lfsys {
	// 有无网络
	public static boolean isNetwork(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// True only when there is an active network and it reports itself available.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	// 消息盒子
	public static void Toast(Context context, String text) {
		// The text is trimmed first, so null text throws. The toast sits 70 pixels above the
		// bottom edge.
		Toast toast = Toast.makeText(context, text.trim(), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 70);
		toast.show();
	}

	public static boolean isJsonKey(JSONObject jobj, String key) {
		boolean re = false;
		try {
			// A missing key makes getString throw and leaves the result false.
			jobj.getString(key);
			re = true;
		} catch (Exception ex) {
		}
		return re;
	}

	public static boolean isJson(String json) {
		boolean re = false;
		try {
			// Parsing fails for anything that is not a JSON object, including a JSON array.
			new JSONObject(json);
			re = true;
		} catch (Exception ex) {
		}
		return re;
	}

	public static void MsgBox(Context frm, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(frm);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public static String getSDPath() {
		File sdDir = null;
		// Falls back to the download cache directory when external storage is not mounted.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			return sdDir.toString();
		} else {
			sdDir = Environment.getDownloadCacheDirectory();
			return sdDir.toString();
		}
	}

	public static boolean isad(String myString) {
		boolean re = true;
		// 判断日期是否已过(解析失败时视为已过)
		try {
			Date nowdate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// The parsed date is midnight at its start, so today's date already counts as passed;
			// a null string throws and keeps the default.
			Date d = sdf.parse(myString);
			re = d.before(nowdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

}
