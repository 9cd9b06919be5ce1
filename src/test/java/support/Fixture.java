package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.appx.imageutil.AppContext;
import com.baidu.appx.payload.ApiClient;
import com.baidu.appx.payload.RequestParams;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stub.AdServerStub;

/** The stand-in server and the device's storage, one each for the whole run. */
public final class Fixture {
	public static final AdServerStub SERVER;
	public static final Path STORAGE;

	static {
		try {
			SERVER = new AdServerStub(new File("stubs/server"), 0);
			STORAGE = Files.createTempDirectory("storage");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("appx.server.url", SERVER.baseUrl() + "/api.ashx");
		System.setProperty("gril.report.url", SERVER.baseUrl() + "/report");
	}

	/** Hands the app's context in, with no session yet; returns where the server's lines stand. */
	public static int begin() {
		ShadowEnvironment.setExternalStorageDirectory(STORAGE);
		AppContext.set(RuntimeEnvironment.getApplication());
		RequestParams.resetSessionKey();
		ApiClient.reset();
		return SERVER.lines().size();
	}

	public static String image(String name) {
		return SERVER.baseUrl() + "/img/" + name;
	}

	public static List<String> linesSince(int mark) {
		List<String> lines = SERVER.lines();
		return lines.subList(mark, lines.size());
	}

	/**
	 * Runs the main looper until done holds, for 20 s at most. Its clock moves 1 ms with each task
	 * run, as time passes on a device, so that animations which post themselves come to an end.
	 */
	public static void idleUntil(BooleanSupplier done) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; server lines: " + SERVER.lines());
			}
			if (looper.isIdle()) {
				looper.idleFor(Duration.ofMillis(10));
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			} else {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}
}
