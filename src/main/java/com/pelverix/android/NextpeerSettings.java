package com.pelverix.android;

/**
 * Settings the game gives the SDK through {@link NextpeerConfiguration#setSettings}.
 */
public class NextpeerSettings {

	/**
	 * The address of the game's server, e.g. "http://127.0.0.1:8080". Left null, the SDK keeps
	 * the address it has.
	 */
	public String serverAddress;
}
