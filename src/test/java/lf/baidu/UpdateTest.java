package lf.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.baidu.kirin.StatUpdateAgent;
import com.dorvitia.Launcher;
import com.dorvitia.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lf.basic.lfsys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@After
	public void noNewerVersion() {
		StatUpdateAgent.setNewerVersion(null, null);
	}

	AlertDialog updateDialog() throws Exception {
		assertTrue(Launcher.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "升级提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Serves handler at /app.apk on this machine and reports it as the newer version. */
	HttpServer serveNewerVersion(String note, HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", handler);
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StatUpdateAgent.setNewerVersion("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", note);
		return server;
	}

	@Test
	public void newerVersionIsOfferedInADialogAndTheMenu() throws Exception {
		final CountDownLatch asked = new CountDownLatch(1);
		HttpServer server = serveNewerVersion("修正了分页", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				asked.countDown();
				ex.sendResponseHeaders(200, 16);
				ex.getResponseBody().write(new byte[16]);
				ex.close();
			}
		});
		Activity activity = Launcher.launch();
		AlertDialog dialog = updateDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("修正了分页"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MenuItem up = optionsMenu(activity).findItem(R.id.menufoot_up);
		assertNotNull(up);

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.onOptionsItemSelected(up);
		assertEquals("无网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		activity.onOptionsItemSelected(up);
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		assertTrue(Launcher.await(() -> "网络异常,升级失败".equals(ShadowToast.getTextOfLatestToast())));
		server.stop(0);
	}

	@Test
	public void withoutANewerVersionTheMenuHasNoUpdateEntry() throws Exception {
		Activity activity = Launcher.launch();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, optionsMenu(activity).size());
	}

	@Test
	public void downloadThatFailsTheSignerCheckIsDeletedAndNotInstalled() throws Exception {
		final CountDownLatch rest = new CountDownLatch(1);
		HttpServer server = serveNewerVersion("新版", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(200, 2048);
				OutputStream os = ex.getResponseBody();
				os.write(new byte[1024]);
				os.flush();
				try {
					rest.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				os.write(new byte[1024]);
				os.close();
			}
		});
		Activity activity = Launcher.launch();
		updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		final NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Launcher.await(() -> shadowOf(nm).getAllNotifications().size() == 1));
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(R.layout.notification_view, shown.get(0).contentView.getLayoutId());
		rest.countDown();
		assertTrue(Launcher.await(() -> "网络异常,升级失败".equals(ShadowToast.getTextOfLatestToast())));
		server.stop(0);
		assertEquals(0, new File(lfsys.getSDPath()).list().length);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
