package com.valnolio.gril.f.l;

import java.util.TimerTask;

/**
 * Runs on the timer's thread and sends the auto-flow message to the main thread.
 */
final class AutoFlowTask extends TimerTask {
	final GalleryFlow flow;

	AutoFlowTask(GalleryFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void run() {
		// Views may only be touched on the main thread, so the work goes through the handler.
		flow.handler.sendEmptyMessage(0);
	}
}
