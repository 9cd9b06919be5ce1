package com.valnolio.gril.f.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valnolio.gril.b.GBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import support.Fixture;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseGviewTest {
	private Activity activity;
	private BaseGview view;
	private final List<GBean> beans = new ArrayList<GBean>();

	/** Three pages on screen, their images named with tag so no other test has cached them. */
	private int show(String tag, int downFlag) {
		int mark = Fixture.begin();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int i = 1; i <= 3; i++) {
			beans.add(new GBean(Fixture.image("g" + i + ".png?" + tag), "https://pages.example/" + i, downFlag, i - 1, 0));
		}
		view = new BaseGview(activity);
		view.setBeans(beans);
		activity.setContentView(view);
		return mark;
	}

	private long reports(int mark, int page) {
		String line = "report type=show img=" + beans.get(page).getImgUrl();
		return Fixture.linesSince(mark).stream().filter(l -> l.startsWith(line)).count();
	}

	private static int width(ImageView image) {
		return image.getDrawable().getIntrinsicWidth();
	}

	private void assertPage(int page) {
		for (int i = 0; i < 3; i++) {
			assertEquals(i == page ? 30 : 16, width((ImageView) view.indicator.getChildAt(i)));
		}
	}

	@Test
	public void showsTheImagesTheDotsAndReportsEachImageOnce() {
		int mark = show("first", 1);
		for (int i = 0; i < 3; i++) {
			ImageView image = (ImageView) view.adapter.getView(i, null, null);
			// the placeholder first (GalleryAdapter's own, which does not decode), then the image
			assertEquals(-1, width(image));
			Fixture.idleUntil(() -> width(image) == 60);
		}
		assertEquals(3, view.indicator.getChildCount());
		assertPage(0);
		view.setBeans(beans);
		Fixture.idleUntil(() -> reports(mark, 0) == 1);
		sleep(300);
		assertEquals(1, reports(mark, 0));
		assertEquals(0, reports(mark, 1));
	}

	private GalleryFlow gallery() {
		return (GalleryFlow) view.getChildAt(0);
	}

	private void fling(float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 50, 0);
		gallery().onFling(down, up, (toX - fromX) * 20, 0);
	}

	/** Waits for the page the gallery settles on, then checks the dots, the mode and the report. */
	private void settlesOn(int mark, int position) {
		Fixture.idleUntil(() -> gallery().getSelectedItemPosition() == position
				&& width((ImageView) view.indicator.getChildAt(position % 3)) == 30);
		assertPage(position % 3);
		assertEquals(position % 3 == 1 ? 0 : 1, view.downFlag);
		Fixture.idleUntil(() -> reports(mark, position % 3) == 1);
	}

	@Test
	public void pagesFlowEveryFiveSecondsAndFollowFlings() {
		int mark = show("flow", 1);
		beans.set(1, new GBean(beans.get(1).getImgUrl(), beans.get(1).getLink(), 0, 1, 0));
		long start = System.currentTimeMillis();
		settlesOn(mark, 1);
		long waited = System.currentTimeMillis() - start;
		assertTrue("moved after " + waited + " ms", waited >= 4900);
		fling(200, 100);
		settlesOn(mark, 2);
		fling(200, 100);
		settlesOn(mark, 3);
		fling(100, 200);
		settlesOn(mark, 2);
		sleep(300);
		assertEquals(1, reports(mark, 0));
	}

	@Test
	public void aTapOpensTheLinkOnWifiButNotOnMobileDataWhenTheBeanSaysSo() {
		network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
		show("wifi", 0);
		gallery().performItemClick(gallery().getSelectedView(), 0, 0);
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://pages.example/1", opened.getDataString());

		beans.clear();
		network(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
		show("mobile", 0);
		gallery().performItemClick(gallery().getSelectedView(), 0, 0);
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anEmptyListLeavesEmptyCellsAndNoDots() {
		show("empty", 1);
		view.setBeans(new ArrayList<GBean>());
		Fixture.idleUntil(() -> !gallery().isLayoutRequested());
		assertEquals(0, view.indicator.getChildCount());
		assertNull(((ImageView) gallery().getSelectedView()).getDrawable());
	}

	private static void network(NetworkInfo.State mobile, NetworkInfo.State wifi) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
