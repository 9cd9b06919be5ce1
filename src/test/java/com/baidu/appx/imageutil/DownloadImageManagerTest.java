/*
 * Tests image downloads into the storage downloads folder. A finished download is answered with
 * its file path and afterwards from that file, without the server. A URL with no extension is
 * still cached beside the others. A download cut short reports an error and leaves no file.
 */
package com.baidu.appx.imageutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Fixture;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageManagerTest {
	@Test
	public void downloadSavesTheFileThenAnswersFromIt() throws Exception {
		int mark = Fixture.begin();
		String url = Fixture.image("corner.png?download");
		List<String> paths = new ArrayList<String>();
		DownloadImageManager.getInstance().download(url, (error, from, path) -> paths.add(path));
		Fixture.idleUntil(() -> !paths.isEmpty());
		File file = new File(paths.get(0));
		assertEquals(Fixture.STORAGE.resolve("com.baidu.appx.images.downloads").toFile(), file.getParentFile());
		// The saved file must match, byte for byte, the image the stub server serves.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/img/corner.png").toPath()), Files.readAllBytes(file.toPath()));

		int lines = Fixture.SERVER.lines().size();
		// The second call answers synchronously with the same path. The server log gains nothing
		// and holds a single line since begin.
		DownloadImageManager.getInstance().download(url, (error, from, path) -> paths.add(path));
		assertEquals(2, paths.size());
		assertEquals(paths.get(0), paths.get(1));
		assertEquals(lines, Fixture.SERVER.lines().size());
		assertEquals(1, Fixture.linesSince(mark).size());
	}

	@Test
	public void aUrlWithoutAnExtensionIsCachedBesideTheOthers() throws Exception {
		Fixture.begin();
		List<String> paths = new ArrayList<String>();
		DownloadImageManager.getInstance().download(Fixture.image("tile"), (error, from, path) -> paths.add(path));
		Fixture.idleUntil(() -> !paths.isEmpty());
		// A path comes back even though the URL gives no extension to name the file by.
		assertNotNull(paths.get(0));
		assertEquals(Fixture.STORAGE.resolve("com.baidu.appx.images.downloads").toFile(), new File(paths.get(0)).getParentFile());
	}

	@Test
	public void aDownloadThatBreaksOffLeavesNoFileBehind() {
		Fixture.begin();
		String url = Fixture.image("corner.png?cut");
		List<Error> errors = new ArrayList<Error>();
		DownloadImageManager.getInstance().download(url, (error, from, path) -> errors.add(error));
		Fixture.idleUntil(() -> !errors.isEmpty());
		assertNotNull(errors.get(0));
		// getCachePath gives where this URL's file would be kept; after the error, nothing may be
		// there.
		assertFalse(new File(DownloadImageManager.getCachePath(url, null)).exists());
	}
}
