package com.valnolio.gril.f.l;

/**
 * Tells the page listener which position the gallery has settled on.
 */
final class ScrollRunnable implements Runnable {
	final GalleryFlow flow;

	ScrollRunnable(GalleryFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void run() {
		// The position is read when this runs, not when it was posted.
		flow.listener.onPageSelected(flow.getSelectedItemPosition());
	}
}
