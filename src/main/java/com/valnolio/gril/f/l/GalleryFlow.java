/*
 * Turns a Gallery into a timed, self-advancing carousel that moves exactly one item for each fling
 * and shares drags with its parent. startAutoFlow schedules an AutoFlowTask on a Timer, first
 * after 5 s and then every 5 s. stopAutoFlow cancels both the task and the timer, and
 * startAutoFlow creates a new timer when it needs one. Each step nudges the scroll, simulates a
 * D-pad key to move the selection, and then posts a ScrollRunnable 250 ms later if a listener is
 * set.
 */
package com.valnolio.gril.f.l;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.valnolio.gril.utils.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GalleryFlow extends Gallery {

	private final int step = 1;

	private final long flowDelay = 5000;

	private final long flowPeriod = 5000;

	private final int scrollDelay = 250;

	private float touchStartX;
	private float touchStartY;
	private boolean autoFlowing = false;
	private boolean flingDisabled = false;
	private boolean autoFlowEnabled = true;
	private int scrollDistance = 3;
	OnPageChangeListener listener = null;
	private TimerTask autoFlowTask;

	public GalleryFlow(Context context) {
		super(context);
		init(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	Handler handler = new FlowHandler(this);

	private Timer timer = new Timer();

	private void init(Context context) {
		try {
			// For example, at density 2 the 3 dp becomes 6 px, doubled to 12 px. If the resource
			// lookup fails, the value stays 3.
			scrollDistance = DensityUtils.dpToPx(context, scrollDistance) * 2;
		} catch (Resources.NotFoundException nfe) {
			nfe.printStackTrace();
		}
	}

	final void scrollNext() {
		onScroll(null, null, scrollDistance, 0);
		// The key event moves the selection by exactly one item, whatever distance the scroll
		// above covered.
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		postSelectionCallback();
	}

	private void postSelectionCallback() {
		if (null != listener) {
			postDelayed(new ScrollRunnable(this), scrollDelay);
		}
	}

	public final void stopAutoFlow() {
		// This does nothing unless auto flow is running, whether or not it is still enabled.
		if (autoFlowing) {
			autoFlowing = false;
			if (autoFlowTask != null) {
				autoFlowTask.cancel();
			}
			if (timer != null) {
				timer.cancel();
				// A cancelled Timer cannot take new tasks, so it is set to null, and startAutoFlow
				// then builds a new one.
				timer = null;
			}
		}
	}

	public final void setListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public final void setAutoFlowEnabled(boolean enable) {
		this.autoFlowEnabled = enable;
	}

	public final void startAutoFlow() {
		// Disabling fling also blocks auto flow from starting.
		if (autoFlowEnabled && !autoFlowing && !flingDisabled) {
			autoFlowing = true;
			if (null == timer) {
				timer = new Timer();
			}
			if (autoFlowTask != null) {
				autoFlowTask.cancel();
			}
			autoFlowTask = new AutoFlowTask(this);
			timer.schedule(autoFlowTask, flowDelay, flowPeriod);
		}
	}

	public final void setFlingDisabled(boolean flingDisabled) {
		this.flingDisabled = flingDisabled;
	}

	/**
	 * HELD means this view keeps the gesture from its parent, and HANDED_BACK means it has
	 * released the gesture for the rest of the touch.
	 */
	private int touchState = TOUCH_STATE_HELD;
	private final static int TOUCH_STATE_HELD = 1;
	private final static int TOUCH_STATE_HANDED_BACK = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Each new touch starts out claimed, so a parent cannot steal the drag before the
			// checks below run.
			getParent().requestDisallowInterceptTouchEvent(true);
			touchState = TOUCH_STATE_HELD;
			touchStartX = x;
			touchStartY = y;
		}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE: {
			// hand the gesture back to the parent when swiping past either end or scrolling vertically
			if (touchState == TOUCH_STATE_HELD) {
				// The threshold is 5 px. For example, dragging right by 6 px at item 0 hands the
				// gesture back. Because of the looping adapter, the last position checked is
				// getCount() - 1.
				if (x - touchStartX > 5 && getSelectedItemPosition() == 0) {
					touchState = TOUCH_STATE_HANDED_BACK;
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				if (x - touchStartX < -5 && getSelectedItemPosition() == getAdapter().getCount() - 1) {
					touchState = TOUCH_STATE_HANDED_BACK;
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				if (Math.abs(y - touchStartY) > Math.abs(x - touchStartX) && Math.abs(y - touchStartY) > 5) {
					touchState = TOUCH_STATE_HANDED_BACK;
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
			break;
		}

		super.dispatchTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view, whatever super
		// returned.
		return true;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (flingDisabled) {
			// Consuming the fling without moving keeps the Gallery from flinging freely.
			return true;
		}
		// A finger moving right steps back one item.
		if (e2.getX() > e1.getX()) {
			onScroll(null, null, -scrollDistance, 0);
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			postSelectionCallback();
		} else {
			scrollNext();
		}
		// Restarting the flow makes the next automatic step come a full 5 s after the fling.
		stopAutoFlow();
		startAutoFlow();
		return false;
	}

	public interface OnPageChangeListener {

		void onPageSelected(int position);
	}

}
