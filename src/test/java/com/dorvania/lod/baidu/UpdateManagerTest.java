/*
 * A JDK HttpServer on a free local port serves fixed random bytes, and activity.Update receives
 * JSON naming that URL and a package name. After the download thread is joined, the tests compare
 * the saved file with the served bytes and check the DownProgress messages and the install intent.
 * The failure test sends malformed JSON, a missing packName and a URL the server does not serve.
 * It expects one UpdateManager log, no progress and no installer.
 */
package com.dorvania.lod.baidu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	/**
	 * At this size the body spans many 8 KiB reads, which gives several progress steps.
	 */
	byte[] apk = new byte[300_000];
	HttpServer server;

	@After
	public void stopServer() {
		// Each test calls serve, so server is set here; the delay of 0 stops it at once.
		server.stop(0);
	}

	String serve() throws Exception {
		// Seed 1 makes the served bytes the same on every run.
		new Random(1).nextBytes(apk);
		// Port 0 asks for any free port, and getAddress().getPort() then gives the real one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/lod.apk", exchange -> {
			// Sending the exact length gives UpdateManager the Content-Length it divides by.
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Joins each thread named "UpdateManager" for up to ten seconds, then runs whatever is queued
	 * on the main looper before any assertion.
	 */
	static void awaitDownload() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("UpdateManager")) {
				thread.join(10_000);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		activity.Update("{\"updateUrl\":\"" + serve() + "/lod.apk\",\"packName\":\"lod.apk\"}");
		awaitDownload();
		File file = new File(activity.getExternalFilesDir(null), "lod.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		List<String> progress = MainActivityTest.unity("Unity");
		assertTrue(progress.size() > 2);
		int last = -1;
		for (String message : progress) {
			assertTrue(message.startsWith("MainScript.DownProgress("));
			// Removing the non-digits turns "MainScript.DownProgress(42)" into 42. The loop
			// demands strictly rising values that end at 100.
			int percent = Integer.parseInt(message.replaceAll("\\D", ""));
			assertTrue(percent > last);
			last = percent;
		}
		assertEquals(100, last);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void failedUpdatesStartNoInstaller() throws Exception {
		String url = serve();
		activity.Update("{not json");
		activity.Update("{\"updateUrl\":\"" + url + "/lod.apk\"}");
		// The server has no context for /missing.apk, so it answers 404 and getInputStream throws
		// before any byte is read. That download failure is the single UpdateManager log the
		// assertion below expects.
		activity.Update("{\"updateUrl\":\"" + url + "/missing.apk\",\"packName\":\"lod.apk\"}");
		awaitDownload();
		assertEquals(1, ShadowLog.getLogsForTag("UpdateManager").size());
		assertTrue(MainActivityTest.unity("Unity").isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
