package com.valnolio.gril.b;

/**
 * Holds constants only; TS is read once, when the class loads.
 */
public final class Lx {

	/** Where show reports go; the system property gril.report.url points a run elsewhere. */
	public static final String TS = System.getProperty("gril.report.url", "http://gallery.example/count");
}
