package com.cylevel.skippables.vast;

/**
 * A parsed VAST ad. It keeps the parsed tree through its root element.
 */
public class VastAd {
	private final VastElement root;

	VastAd(VastElement root) {
		this.root = root;
	}

	public VastElement getRoot() {
		return root;
	}
}
