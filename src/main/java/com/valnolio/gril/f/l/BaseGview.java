package com.valnolio.gril.f.l;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnolio.gril.b.GBean;
import com.valnolio.gril.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery an app puts on screen: a looping GalleryFlow of the beans' images, with a row of
 * page indicator dots below it.
 */
public class BaseGview extends LinearLayout {

	GalleryAdapter adapter;

	/** The same list the adapter holds. */
	List<GBean> beans = null;

	/** One dot per bean. */
	LinearLayout indicator;

	/** 1 when a tap opens the page's link. */
	int clickMode = 0;

	/** The current bean's down flag. */
	int downFlag = 0;

	/** The mobile network's state. */
	NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;

	/** Wi-Fi's state. */
	NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;

	/** The image URLs already reported as shown. */
	final List<String> reportedUrls = new ArrayList<String>();

	private final GalleryFlow gallery;

	/**
	 * Re-reads both states on every connectivity broadcast while the view is attached.
	 */
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			readNetworkState();
		}
	};

	public BaseGview(Context context) {
		this(context, null);
	}

	public BaseGview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical, so the indicator row sits below the gallery.
		setOrientation(VERTICAL);
		adapter = new GalleryAdapter(context);
		gallery = new GalleryFlow(context);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		gallery.setListener(new GalleryPageSelectedListener(this));
		addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		indicator = new LinearLayout(context);
		int padding = DensityUtils.dpToPx(context, 8);
		indicator.setPadding(padding, padding, padding, padding);
		indicator.setGravity(Gravity.CENTER);
		addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Read here so both states are set before the view is attached and the receiver
		// registered.
		readNetworkState();
	}

	/**
	 * Shows the beans, one indicator dot each, from the first page on, and reports that page.
	 */
	public final void setBeans(List<GBean> list) {
		beans = list;
		adapter.setItems(list);
		indicator.removeAllViews();
		int margin = DensityUtils.dpToPx(getContext(), 4);
		// list must not be null. An empty list leaves no dots.
		for (int i = 0; i < list.size(); i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			indicator.addView(new ImageView(getContext()), params);
		}
		gallery.setSelection(0);
		// Called directly, so page 0 is handled and reported without waiting for any scroll.
		gallery.listener.onPageSelected(0);
	}

	final void launchBean(GBean bean) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getLink()));
		// The view's context may not be an Activity, and starting an activity from any other
		// context without this flag fails.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	/**
	 * Puts the indicator at the bean's place along the bottom edge (0 left, 1 centre, 2 right) and
	 * tints its dots with the bean's colour.
	 */
	final void setPositionAndColor(int position, int color) {
		int[] places = { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT };
		// An out-of-range flag such as -1 or 3 falls back to centre.
		int place = (position >= 0 && position < places.length ? places[position] : Gravity.CENTER_HORIZONTAL);
		indicator.setGravity(place | Gravity.CENTER_VERTICAL);
		// Each child is an ImageView, since setBeans adds nothing else.
		for (int i = 0; i < indicator.getChildCount(); i++) {
			((ImageView) indicator.getChildAt(i)).setColorFilter(color);
		}
	}

	/** What a show report carries beside the bean: the host app's package. */
	final Map<String, String> getCountParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkg", getContext().getPackageName());
		return params;
	}

	private void readNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo can give null for a network type the device lacks; stateOf reads that as
		// UNKNOWN.
		mobileState = stateOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		wifiState = stateOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
	}

	private static NetworkInfo.State stateOf(NetworkInfo info) {
		return (null != info ? info.getState() : NetworkInfo.State.UNKNOWN);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Read again because broadcasts sent while detached were missed.
		readNetworkState();
		// Undone in onDetachedFromWindow; the two must stay paired, one registration per attach.
		getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		gallery.startAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		gallery.stopAutoFlow();
		getContext().unregisterReceiver(networkReceiver);
		super.onDetachedFromWindow();
	}
}
