/*
 * Tests the ad cache against the fixture's stub server. A request answers its callback with the ad
 * once its images are downloaded to storage. Several requests for one id share a single banner
 * call, and a repeat is answered from the cache. Removal deletes both the entry and its files.
 */
package com.baidu.appx.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import support.Fixture;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
	private final List<AdItem> ready = new ArrayList<AdItem>();
	private final AdCallback callback = item -> ready.add(item);

	/**
	 * Waits until the first ad reaches ready and returns it; callback adds every answer to that
	 * list.
	 */
	private AdItem request(String id) {
		AdCache.getInstance().requestAd(id, 320, 50, AdPosition.ADPOS_FROM_DOWN, AdType.ADTYPE_HOR, callback);
		Fixture.idleUntil(() -> !ready.isEmpty());
		return ready.get(0);
	}

	private static void assertDownloaded(String path) {
		// A downloaded image must sit in the storage downloads folder under this file name prefix
		// and exist as a file.
		assertTrue(path, path.startsWith(Fixture.STORAGE + "/com.baidu.appx.images.downloads/SPECAIL_ADID_"));
		assertTrue(path, new File(path).isFile());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void requestAdAnswersWithTheAdAndItsDownloadedImages() {
		int mark = Fixture.begin();
		List<AdItem> second = new ArrayList<AdItem>();
		// The same id is requested three times before any answer, twice with ready's callback. The
		// assertions expect one item in ready, one in second and a single banner line on the
		// server.
		AdCache.getInstance().requestAd("banner-home", 320, 50, AdPosition.ADPOS_FROM_DOWN, AdType.ADTYPE_HOR, callback);
		AdCache.getInstance().requestAd("banner-home", 320, 50, AdPosition.ADPOS_FROM_DOWN, AdType.ADTYPE_HOR, second::add);
		AdItem item = request("banner-home");
		assertEquals(1, ready.size());
		assertEquals(1, second.size());
		assertEquals("Spring sale", item.textSource().getAdTitle());
		assertEquals("Everything half price this week", item.styleSource().getAdSummary());
		assertDownloaded(item.idSource().getAdId());
		assertDownloaded(item.styleSource().getIconUrl());
		assertDownloaded(item.styleSource().getBackgroundImage());
		assertEquals(1, Fixture.linesSince(mark).stream().filter(l -> l.startsWith("banner ")).count());
		// The requested 320 x 50 reaches the server doubled, as w=640 h=100, because xhdpi has
		// density 2.
		assertTrue(Fixture.linesSince(mark).contains("banner impid=banner-home w=640 h=100 pos=1 attr=2 -> Spring sale"));

		// Once cached, the ad is handed back synchronously: ready fills without idling, and the
		// server log gains no line.
		int lines = Fixture.SERVER.lines().size();
		ready.clear();
		AdCache.getInstance().requestAd("banner-home", 320, 50, AdPosition.ADPOS_FROM_DOWN, AdType.ADTYPE_HOR, callback);
		assertEquals(1, ready.size());
		assertEquals(lines, Fixture.SERVER.lines().size());
	}

	@Test
	public void oneUrlInTwoFieldsIsCountedForBoth() {
		Fixture.begin();
		AdItem item = request("banner-logo");
		// banner-logo uses the same URL for its id and its icon; both fields must still be
		// downloaded, and one answer arrives.
		assertEquals(item.idSource().getAdId(), item.styleSource().getIconUrl());
		assertDownloaded(item.styleSource().getIconUrl());
		assertDownloaded(item.styleSource().getBackgroundImage());
		assertEquals(1, ready.size());
	}

	@Test
	public void noAdGivesNullAndAFailedImageGivesAnEmptyField() {
		Fixture.begin();
		// An id with no ad is answered with null and leaves no cache entry. An image that fails to
		// download leaves its field empty while the others still download.
		assertNull(request("banner-none"));
		assertNull(AdCache.getInstance().findEntry("banner-none"));

		ready.clear();
		AdItem item = request("banner-broken");
		assertEquals("", item.styleSource().getBackgroundImage());
		assertDownloaded(item.styleSource().getIconUrl());
	}

	@Test
	public void removeAdDropsTheEntryAndItsFiles() {
		Fixture.begin();
		AdItem item = request("banner-home");
		AdCache.getInstance().removeAd("banner-home");
		assertNull(AdCache.getInstance().findEntry("banner-home"));
		// Removal also deletes the downloaded files behind the id and the icon.
		assertFalse(new File(item.idSource().getAdId()).exists());
		assertFalse(new File(item.styleSource().getIconUrl()).exists());
	}
}
