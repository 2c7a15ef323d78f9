package com.cylevel.skippables.vast;

import java.util.ArrayList;
import java.util.List;

/**
 * One known VAST tag: its name, attributes, trimmed text and child elements in document order.
 */
public class VastElement {
	private final String name;
	private final VastAttributes attributes;
	private final List<VastElement> children = new ArrayList<>();
	private String text;

	public VastElement(String name, VastAttributes attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public void addChild(VastElement child) {
		children.add(child);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public VastAttributes getAttributes() {
		return attributes;
	}

	/**
	 * @return the element's text, or null when it had none.
	 */
	public String getText() {
		return text;
	}

	public List<VastElement> getChildren() {
		return children;
	}
}
