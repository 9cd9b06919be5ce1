package com.valnolio.gril.b;

/**
 * What a report counts.
 */
public enum CountType {
	/**
	 * Sent lower-cased as the report's type parameter, so SHOW becomes type=show.
	 */
	SHOW
}
