/*
 * Tests the icon resources. Fetching a newer resource version downloads the download, close and
 * corner icons into the cache directory, and a repeat check at the same version leaves that
 * directory as it is. Before any download, the icon paths fall back to bundled names that views
 * can still show.
 */
package com.baidu.appx.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.baidu.appx.imageutil.ViewUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Fixture;

@RunWith(RobolectricTestRunner.class)
public class AdResourceManagerTest {
	private static File cacheDir() {
		return new File(AdResourceManager.getCacheDir());
	}

	/**
	 * Empties the cache directory so each test starts with no downloaded icons; a missing
	 * directory counts as empty.
	 */
	private static void clearCacheDir() {
		File[] files = cacheDir().listFiles();
		for (File file : (files != null ? files : new File[0])) {
			file.delete();
		}
	}

	@Test
	public void aNewerVersionBringsTheThreeIcons() throws Exception {
		int mark = Fixture.begin();
		clearCacheDir();
		AdResourceManager manager = AdResourceManager.getInstance();
		manager.requestResourceVersion();
		// Waits until the stored version reaches 2, which the stub server offers; then the three
		// paths must name files in the cache directory.
		Fixture.idleUntil(() -> "2".equals(AdResourceManager.readLocalVersion()));
		assertEquals(cacheDir() + "/DownloadIcon.png", AdResourceManager.getDownloadIconPath());
		assertEquals(cacheDir() + "/CloseIcon.gif", AdResourceManager.getClosePath());
		assertEquals(cacheDir() + "/CornerIcon.png", AdResourceManager.getLogoPath());
		assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/server/img/close.gif").toPath()),
				Files.readAllBytes(new File(AdResourceManager.getClosePath()).toPath())));
		// The exchange ends with an installed apps line on the server, which marks that the whole
		// sequence is done.
		Fixture.idleUntil(() -> Fixture.linesSince(mark).stream().anyMatch(l -> l.startsWith("installed apps")));

		// A marker file is left in the cache directory. The second check must log 2 -> 2 as its
		// first line and keep the marker.
		File marker = new File(cacheDir(), "marker");
		marker.createNewFile();
		int again = Fixture.SERVER.lines().size();
		manager.requestResourceVersion();
		Fixture.idleUntil(() -> Fixture.linesSince(again).stream().anyMatch(l -> l.startsWith("installed apps")));
		assertEquals("resource version 2 -> 2", Fixture.linesSince(again).get(0));
		assertTrue(marker.exists());
	}

	@Test
	public void beforeAnyIconTheBundledOnesAreShown() {
		Fixture.begin();
		clearCacheDir();
		String[] paths = { AdResourceManager.getDownloadIconPath(), AdResourceManager.getClosePath(), AdResourceManager.getLogoPath() };
		// With no files present, the paths are the bundled names, and each still builds an image
		// view 48 pixels wide.
		assertEquals(Arrays.asList("appx_download", "appx_close", "appx_logo"), Arrays.asList(paths));
		for (String path : paths) {
			ImageView view = (ImageView) ViewUtils.createView(path, RuntimeEnvironment.getApplication(), null);
			assertEquals(48, view.getDrawable().getIntrinsicWidth());
		}
	}
}
