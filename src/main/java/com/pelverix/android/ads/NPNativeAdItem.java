package com.pelverix.android.ads;

/**
 * One native ad as the ad server gives it (read by Gson).
 */
public final class NPNativeAdItem {

	/**
	 * The ad's id on the ad server.
	 */
	public String adId;

	/**
	 * The advertised game's name.
	 */
	public String title;

	/**
	 * The line under the name.
	 */
	public String description;
}
