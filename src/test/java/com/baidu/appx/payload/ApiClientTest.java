/*
 * Tests the API client against the stub server. An auth request opens a session before sending its
 * event. A session that cannot start is retried and then dropped. The installed apps report leaves
 * out system packages. A refused heartbeat drops the session, so the next request opens a new one.
 * The error log is written to a file in storage.
 */
package com.baidu.appx.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.appx.ad.AdEventType;
import com.baidu.appx.imageutil.ErrorReporter;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Fixture;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	@Test
	public void requestAuthStartsASessionThenSendsTheEvent() {
		int mark = Fixture.begin();
		ApiClient.requestAuth("req-1", AdEventType.AdShowSuccessful);
		Fixture.idleUntil(() -> Fixture.linesSince(mark).contains("event RequestID=req-1 st=2"));
		List<String> lines = Fixture.linesSince(mark);
		// Exactly two lines since begin, with the session start first, show that the event waited
		// for the session.
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("session start"));
	}

	@Test
	public void aSessionThatCannotStartIsRetriedThenDroppedAndTheNextRequestStartsAnew() throws Exception {
		int mark = Fixture.begin();
		String url = ProtocolBase.url;
		// Binding to port 0 and closing at once yields a local port with nothing listening, so
		// every connection to the API URL is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			ProtocolBase.url = "http://127.0.0.1:" + closed.getLocalPort() + "/api.ashx";
		}
		long start = SystemClock.uptimeMillis();
		try {
			ApiClient.requestAuth("down-1", AdEventType.AdClick);
			// A single idle of the main looper is enough to mark the client initialized, well
			// before the failing start is given up.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ApiClient.initialized);
			// the queued event has no callback: the failed session start must pass it by
			Fixture.idleUntil(() -> !ApiClient.initialized);
		} finally {
			// The real URL is put back in finally, so a failure here cannot leave later tests
			// pointing at the dead port.
			ProtocolBase.url = url;
		}
		// three tries, 3 s apart
		assertTrue(SystemClock.uptimeMillis() - start >= 6000);
		// After the drop, no connection is left pending, and the next request starts a session
		// anew: two fresh lines, the start and then the event.
		assertTrue(ApiClient.pendingConnections.isEmpty());
		ApiClient.requestAuth("down-2", AdEventType.AdClick);
		Fixture.idleUntil(() -> Fixture.linesSince(mark).contains("event RequestID=down-2 st=3"));
		assertEquals(2, Fixture.linesSince(mark).size());
	}

	@Test
	public void requestInstalledAppsSendsTheNonSystemPackages() {
		int mark = Fixture.begin();
		install("com.example.notes", "2.1", 0);
		install("com.example.system", "9", ApplicationInfo.FLAG_SYSTEM);
		ApiClient.requestInstalledApps();
		Fixture.idleUntil(() -> Fixture.linesSince(mark).stream().anyMatch(l -> l.startsWith("installed apps")));
		String line = Fixture.linesSince(mark).get(1);
		assertTrue(line, line.contains(" com.example.notes 2.1"));
		assertFalse(line, line.contains("com.example.system"));
	}

	/**
	 * Registers a package with the shadow package manager; flags decides whether it counts as a
	 * system app.
	 */
	static void install(String name, String version, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void aRefusedHeartBeatDropsTheSession() {
		int mark = Fixture.begin();
		ApiClient.requestAuth("hb-1", AdEventType.AdClick);
		Fixture.idleUntil(() -> Fixture.linesSince(mark).contains("event RequestID=hb-1 st=3"));
		ApiClient.sendHeartBeat();
		Fixture.idleUntil(() -> Fixture.linesSince(mark).get(Fixture.linesSince(mark).size() - 1).startsWith("heartbeat "));
		assertTrue(ApiClient.hasSession());

		// Once the stub server forgets its sessions, the next heartbeat is refused as an unknown
		// session, and the client drops both its session and its key.
		Fixture.SERVER.dropSessions();
		ApiClient.sendHeartBeat();
		Fixture.idleUntil(() -> !ApiClient.hasSession());
		assertEquals("action 2: unknown session", Fixture.linesSince(mark).get(3));
		assertNull(RequestParams.getSessionKey());

		ApiClient.requestAuth("hb-2", AdEventType.AdClick);
		Fixture.idleUntil(() -> Fixture.linesSince(mark).contains("event RequestID=hb-2 st=3"));
		// The next request must open a fresh session, so entry 4 is a session start.
		assertTrue(Fixture.linesSince(mark).get(4).startsWith("session start"));
	}

	@Test
	public void theLogGoesToItsFileInTheStorageDirectory() {
		Fixture.begin();
		Path log = Fixture.STORAGE.resolve("BaiduAppX_Log.txt");
		ErrorReporter.log("a line to find");
		ErrorReporter.logException(new IllegalStateException("an exception to find"));
		// The test waits for the exception's text, then expects the plain line to carry the BdAppX
		// prefix.
		Fixture.idleUntil(() -> read(log).contains("an exception to find"));
		assertTrue(read(log).contains("BdAppX  a line to find"));
	}

	private static String read(Path path) {
		try {
			// A missing log file reads as empty, so the wait keeps polling instead of failing.
			return Files.exists(path) ? new String(Files.readAllBytes(path)) : "";
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
