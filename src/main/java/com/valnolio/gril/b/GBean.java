package com.valnolio.gril.b;

/**
 * One page of the gallery: its image, the link a tap opens, and how the page shows.
 */
public class GBean {

	private final String imgUrl;

	private final String link;

	/** 0: the link is not opened on mobile data. */
	private final int downFlag;

	/** Where the page indicator stands: 0 left, 1 centre, 2 right. */
	private final int positionFlag;

	/** The colour of the indicator's dots; 0 keeps their own. */
	private final int iconColor;

	/**
	 * Fields are set once here and never change. A null imgUrl or link still reaches a report,
	 * sent as an empty parameter.
	 */
	public GBean(String imgUrl, String link, int downFlag, int positionFlag, int iconColor) {
		this.imgUrl = imgUrl;
		this.link = link;
		this.downFlag = downFlag;
		this.positionFlag = positionFlag;
		this.iconColor = iconColor;
	}

	public final String getImgUrl() {
		return imgUrl;
	}

	public final String getLink() {
		return link;
	}

	public final int getDownFlag() {
		return downFlag;
	}

	public final int getPositionFlag() {
		return positionFlag;
	}

	public final int getIconColor() {
		return iconColor;
	}
}
