package com.cylevel.skippables.vast;

/**
 * Checked exception carrying the VAST error code of the failure (100, 303, 900...).
 */
public class VastException extends Exception {
	private final int code;

	public VastException(int code) {
		super("VAST error " + code);
		this.code = code;
	}

	public VastException(int code, Throwable cause) {
		super("VAST error " + code, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
