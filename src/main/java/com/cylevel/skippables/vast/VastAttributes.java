package com.cylevel.skippables.vast;

import org.xml.sax.Attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An element's attributes copied by name, since SAX reuses its Attributes object after
 * startElement returns.
 */
public class VastAttributes {
	private final Map<String, String> values = new LinkedHashMap<>();

	public static VastAttributes from(Attributes attrs) {
		VastAttributes attributes = new VastAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			attributes.values.put(attrs.getQName(i), attrs.getValue(i));
		return attributes;
	}

	/**
	 * @return the attribute's value, or null when the element has no such attribute.
	 */
	public String get(String name) {
		return values.get(name);
	}
}
