package com.cylevel.skippables.vast;

/**
 * Turns the root VastElement of a parsed document into a VastAd.
 */
public class VastBuilder {
	private static final VastBuilder instance = new VastBuilder();

	private VastBuilder() {
	}

	public static VastBuilder getInstance() {
		return instance;
	}

	public VastAd build(VastElement root) {
		return new VastAd(root);
	}
}
