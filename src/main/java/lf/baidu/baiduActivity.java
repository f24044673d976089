/*
 * Base activity that asks the Baidu Kirin update service, on a worker thread, whether a newer
 * build exists. When one is found, it shows a dialog and adds an update entry to the options menu.
 * Upgrading downloads the APK to storage under a random name, drives a progress notification
 * through the UI thread, and checks the archive's package name and signatures before opening the
 * installer. The _isUpdate flag is shared by the listener, the menu and the download thread.
 */
package lf.baidu;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RemoteViews;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.StatUpdateAgent;
import com.baidu.kirin.objects.KirinCheckState;
import com.baidu.mobstat.StatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import lf.basic.LFLog;
import lf.basic.lfsys;
import lf.sdk.Share.R;

public class baiduActivity extends StatActivity {
	/**
	 * The notification manager, notification and view are created by upInitProgressBar and reused
	 * by upProgressBar; they are null until a download starts.
	 */
	private NotificationManager mNotification;
	private Notification notification;
	@SuppressWarnings("deprecation")
	private RemoteViews contentView;
	/**
	 * A single notification id, so each progress update replaces the last one and delProgressBar
	 * removes it.
	 */
	private static final int ID = 1;
	protected boolean _isAD = false;
	/**
	 * Set when an update is found or a download fails, and cleared when a download starts;
	 * onCreateOptionsMenu and onOptionsItemSelected both read it.
	 */
	protected boolean _isUpdate = false;
	/**
	 * The download address from the last update check, reused by the menu entry.
	 */
	protected String _UpdateUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniStat();
	}

	private void iniStat() {
		new Thread(new Runnable() {
			public void run() {
				LFLog.i("升级");
				StatUpdateAgent self = new StatUpdateAgent();
				self.checkUpdate(getApplicationContext(), true,
						checkUpdateResponse);
			}
		}).start();
	}

	CheckUpdateListener checkUpdateResponse = new CheckUpdateListener() {
		@Override
		public void checkUpdateResponse(KirinCheckState state,
				HashMap<String, String> dataContainer) {
			LFLog.i("升级:" + state);
			if (state == KirinCheckState.NEWER_VERSION_FOUND) {
				// Setting this and rebuilding the menu makes onCreateOptionsMenu add the update
				// entry, so the user can still upgrade later.
				_isUpdate = true;
				invalidateOptionsMenu();
				// appurl and note are read from the map the update service passes back.
				final String appUrl = dataContainer.get("appurl");
				_UpdateUrl = appUrl;
				String note = dataContainer.get("note");
				AlertDialog.Builder diaUpApp = new AlertDialog.Builder(
						baiduActivity.this);
				diaUpApp.setTitle("升级提示");
				diaUpApp.setMessage("发现有新版本,建议立即升级\n" + note + "\n" + "或者稍后按[菜单键]再升级");
				// The positive button has no listener, so it only closes the dialog; the download
				// starts from the negative button.
				diaUpApp.setPositiveButton("取消", null);
				diaUpApp.setNegativeButton("立即升级",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								_UpdateUrl = appUrl;
								DownloadApp(appUrl);
							}
						});
				diaUpApp.show();
			}
		}
	};

	protected void DownloadApp(String Url) {
		// With no active network nothing starts and _isUpdate keeps its value, so the menu entry
		// stays available.
		if (!lfsys.isNetwork(this)) {
			lfsys.Toast(this, "无网络");
			return;
		}
		// Cleared before the thread starts, so menu taps during a download do nothing; the catch
		// block sets it again on failure.
		_isUpdate = false;
		lfsys.Toast(this, "请稍后...");
		final String appUrl = Url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String destPath = lfsys.getSDPath();
					// A random name keeps each download from overwriting an earlier file.
					UUID uuid = UUID.randomUUID();
					String strUUID = uuid.toString();
					destPath += "/" + strUUID + ".apk";
					LFLog.i(destPath);
					URL myFileUrl = new URL(appUrl);
					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					int length = conn.getContentLength();
					LFLog.i(length + ":length");
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(new File(
							destPath));
					byte[] buf = new byte[512];
					conn.connect();
					double count = 0;
					LFLog.i("Code:" + conn.getResponseCode());
					// A status of 400 or more skips the copy loop, so nothing is written to the
					// file.
					if (conn.getResponseCode() >= 400) {
						lfsys.Toast(baiduActivity.this, "网络异常,升级失败");
					} else {
						int numread;
						double sum = 0;
						int tbar = 0;
						int bar = 0;
						upInitProgressBar();
						while (count <= 100 && is != null) {
							numread = is.read(buf);
							sum += numread;
							if (numread <= 0) {
								break;
							}
							fos.write(buf, 0, numread);
							if (length > 0) {
								// Progress is the rounded-up percentage of bytes read: 1,024 of
								// 10,000 bytes gives ceil(10.24) = 11. It is posted only when it
								// grows, so there are at most 100 updates, and none at all when
								// the server sends no length.
								tbar = (int) (Math.ceil(sum / length * 100));
								if (tbar > bar) {
									upProgressBar(100, tbar);
									bar = tbar;
								}
							}
						}
					}
					conn.disconnect();
					fos.close();
					is.close();
					delProgressBar();
					// The archive must declare this app's package name and carry the same
					// signatures as the installed app; otherwise it is deleted and never offered
					// for install.
					if (!isSameSigner(destPath)) {
						new File(destPath).delete();
						LFLog.i("up: package check failed");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								lfsys.Toast(baiduActivity.this, "网络异常,升级失败");
							}
						});
						return;
					}
					// Opens the system installer on the saved file through a file URI with the APK
					// MIME type.
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(destPath)),
							"application/vnd.android.package-archive");
					startActivity(intent);
				} catch (Exception ex) {
					LFLog.i("up:" + ex.getMessage());
					// The download failed: the notification goes, the menu entry is offered again,
					// and the user is told.
					delProgressBar();
					_isUpdate = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lfsys.Toast(baiduActivity.this, "网络异常,升级失败");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns false on any exception, on an archive that can't be read or has no signatures, or on
	 * a package-name mismatch. Arrays.equals compares the two signature arrays element by element,
	 * in order.
	 */
	private boolean isSameSigner(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// The update entry appears only while _isUpdate is set; the method returns true in either
		// case.
		if (_isUpdate) {
			getMenuInflater().inflate(R.menu.up_main, menu1);
			LFLog.i("加载升级菜单");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menufoot_up) {
			// The flag check keeps a running download from being started a second time.
			if (_isUpdate)
				DownloadApp(_UpdateUrl);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only builds the notification and its custom view; nothing appears until upProgressBar first
	 * calls notify.
	 */
	@SuppressWarnings("deprecation")
	private void upInitProgressBar() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String ns = Context.NOTIFICATION_SERVICE;
						mNotification = (NotificationManager) getSystemService(ns);
						int icon = R.drawable.ic_launcher;
						notification = new Notification();
						notification.icon = icon;
						CharSequence tickerText = getString(R.string.app_name)
								+ " 升级中";
						long when = System.currentTimeMillis();
						notification.tickerText = tickerText;
						notification.when = when;
						contentView = new RemoteViews(getPackageName(),
								R.layout.notification_view);// 自定义_Notification布局
						contentView.setTextViewText(R.id.noti_tv,
								" 正在下载新版 " + getString(R.string.app_name)
										+ "...");
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception ex) {
		}
	}

	/**
	 * Cancels on the UI thread; if no manager exists yet, the NullPointerException is swallowed.
	 */
	private void delProgressBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mNotification.cancel(ID);
				} catch (Exception ex) {
				}
			}
		});
	}

	/**
	 * Posts the notification under ID with the given progress, replacing the previous one. Both
	 * runnables go through runOnUiThread in call order, so the fields set by upInitProgressBar are
	 * in place first.
	 */
	@SuppressWarnings("deprecation")
	private void upProgressBar(final int max, final int progress) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						contentView.setProgressBar(R.id.noti_pd, max, progress,
								false);
						notification.contentView = contentView;
						mNotification.notify(ID, notification);
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception ex) {
		}
	}
}
