package com.valnolio.gril.f.l;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes the auto-flow message on the main thread and moves the gallery one page on.
 */
final class FlowHandler extends Handler {
	final GalleryFlow flow;

	FlowHandler(GalleryFlow flow) {
		// Bound to the main looper, so scrollNext runs on the UI thread whichever thread builds
		// the handler.
		super(Looper.getMainLooper());
		this.flow = flow;
	}

	@Override
	public final void handleMessage(Message msg) {
		flow.scrollNext();
	}
}
