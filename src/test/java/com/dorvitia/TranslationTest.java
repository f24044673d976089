/*
 * Tests the translation and speech clients against a local HTTP server that starts on a free port
 * before each test. Setting the http.proxyHost and http.proxyPort system properties sends the
 * clients' plain HTTP requests to that server. Each callback passes its value to answer, which
 * stores it and opens the latch. A test then either pumps the main looper through Launcher.await
 * or waits on the latch with a timeout when delivery needs no main-looper work. Both properties
 * are cleared after every test, so later tests connect directly again.
 */
package com.dorvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lf.fanyi.baidu.baidutranslate.LFTransResult;
import lf.fanyi.baidu.fanyiBaiduSdk;
import lf.fanyi.youdao.fanyiyoudaoSdk;
import lf.ranslate.baidu.BaiduTTS;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
	Activity activity;
	HttpServer server;
	Object result;
	/**
	 * A counted-down latch stays open, so tests replace it with a fresh one before each further
	 * call.
	 */
	CountDownLatch done = new CountDownLatch(1);

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Port 0 lets the server choose a free port, which is read back for the proxy settings.
		server = TranslationServer.start(0);
		proxy(server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	void answer(Object value) {
		result = value;
		done.countDown();
	}

	boolean answered() throws Exception {
		return Launcher.await(() -> done.getCount() == 0);
	}

	@Test
	public void webTranslationJoinsTheTranslatedLines() throws Exception {
		notOpen client = new notOpen();
		client.setResultCallback = new notOpen.ResultCallback() {
			public void onResultCallback(String txt) {
				answer(txt);
			}
		};
		// Two lines go in, and the result joins their translations with a newline.
		client.getBaidu(activity, "你好\n谢谢", "zh", "jp");
		assertTrue(answered());
		assertEquals("こんにちは\nありがとう", result);

		done = new CountDownLatch(1);
		// With the server stopped the request fails, and the callback gets an empty string.
		server.stop(0);
		client.getBaidu(activity, "你好", "zh", "jp");
		assertTrue(answered());
		assertEquals("", result);

		done = new CountDownLatch(1);
		// With the server still stopped but the application context passed, the callback gets an
		// error message instead of an empty string. It arrives without the main looper being
		// pumped.
		client.getBaidu(activity.getApplicationContext(), "你好", "zh", "jp");
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals("发生异常,稍后再试", result);
	}

	@Test
	public void sdkTranslationSignsEachLineAndMergesOnTheUiThread() throws Exception {
		fanyiBaiduSdk sdk = new fanyiBaiduSdk(activity);
		sdk.translate = new fanyiBaiduSdk.ITransResultCallback() {
			public void onResult(LFTransResult r) {
				// A call made off the main thread stores null, so a non-null result proves
				// delivery on the UI thread.
				answer(Looper.myLooper() == Looper.getMainLooper() ? r : null);
			}
		};
		// Blank input produces no callback even after the main looper runs, so the latch stays at
		// 1.
		sdk.fanyi("zh", "en", "   ");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, done.getCount());

		// The empty middle line is dropped from both query and result, and each remaining line is
		// translated on its own.
		sdk.fanyi("auto", "jp", "我是学生\n\ngood morning");
		assertTrue(answered());
		LFTransResult r = (LFTransResult) result;
		assertEquals(0, r.error);
		assertEquals("我是学生\ngood morning", r.query);
		assertEquals("私です学生\nおはよう", r.trans_result);

		// A newer translation replaces one still running, and only it is reported.
		done = new CountDownLatch(2);
		sdk.fanyi("auto", "jp", "谢谢");
		sdk.fanyi("auto", "jp", "你好");
		assertTrue(Launcher.await(() -> done.getCount() == 1));
		// The first result brings the count from 2 to 1. The sleep and the extra idle give a late
		// result from the replaced call time to arrive, and the count staying at 1 shows that none
		// did.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, done.getCount());
		// The reported text belongs to the later call.
		assertEquals("こんにちは", ((LFTransResult) result).trans_result);

		done = new CountDownLatch(1);
		server.stop(0);
		sdk.fanyi("auto", "jp", "你好");
		assertTrue(answered());
		// A failed request is reported through error -1000.
		assertEquals(-1000, ((LFTransResult) result).error);
	}

	@Test
	public void youdaoPostsTheFormAndHandsOnTheJson() throws Exception {
		fanyiyoudaoSdk sdk = new fanyiyoudaoSdk(activity);
		sdk.translate = new fanyiyoudaoSdk.ITransResultCallback() {
			public void onResult(JSONObject json) {
				answer(json);
			}
		};
		sdk.getFanyi("ZH_CN", "EN", "你好朋友");
		assertTrue(done.await(10, TimeUnit.SECONDS));
		JSONObject json = (JSONObject) result;
		// The server's JSON object is handed to the callback as is.
		assertEquals("ZH_CN2EN", json.getString("type"));
		assertEquals("hello friend", json.getJSONArray("translateResult").getJSONArray(0).getJSONObject(0).getString("tgt"));

		done = new CountDownLatch(1);
		final List<String> sent = new ArrayList<String>();
		// Replaces the /translate handler with one that records the request body and answers with
		// an empty body.
		server.removeContext("/translate");
		server.createContext("/translate", ex -> {
			sent.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		sdk.getFanyi("ZH_CN", "JA", "谢谢");
		// An empty reply still reaches the callback.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The form holds a single field, i, carrying the UTF-8 URL-encoded text.
		assertEquals(Arrays.asList("i=%E8%B0%A2%E8%B0%A2"), sent);

		done = new CountDownLatch(1);
		// Pointing the proxy at the next port, where this server does not listen, makes the
		// request fail, and the callback gets null.
		proxy(server.getAddress().getPort() + 1);
		sdk.getFanyi("ZH_CN", "JA", "你好");
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertNull(result);
	}

	@Test
	public void speechSpeaksWithItsParametersOnlyWithNetwork() throws Exception {
		BaiduTTS tts = new BaiduTTS(activity);
		tts.TTS("你好");
		// The speech call is observed through the SpeechSynthesizer log tag. Its first message
		// holds the text followed by the synthesis parameters.
		assertTrue(Launcher.await(() -> !ShadowLog.getLogsForTag("SpeechSynthesizer").isEmpty()));
		assertEquals("你好 {aue=1, per=0, pit=5, rate=4, spd=5, stream=3, vol=9}",
				ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg);

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tts.TTS("谢谢");
		assertEquals("无网络", ShadowToast.getTextOfLatestToast());
		// Without network the client shows a toast and skips synthesis. The short sleep gives a
		// stray call time to log, and the count stays at one.
		Thread.sleep(100);
		assertEquals(1, ShadowLog.getLogsForTag("SpeechSynthesizer").size());
	}
}
