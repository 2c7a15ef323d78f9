/*
 * Turns a VAST XML string into a VastAd: a SAX pass builds a tree of VastElement objects for
 * recognised tag names, then VastBuilder converts the root of that tree. startElement and
 * endElement keep a depth counter, and nodes maps each depth to the element most recently opened
 * there, so a new element finds its parent at depth minus one. Tags outside knownTags are skipped
 * together with everything inside them. Character data collects in a shared buffer that element
 * boundaries reset. The factory and tag list are static and are set up once under a lock, while
 * each getInstance call returns a new parser with its own depth, nodes and buffer.
 */
package com.cylevel.skippables.vast;

import android.util.SparseArray;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class VastParser extends DefaultHandler {
	private static final Object lock = new Object();
	/**
	 * Checked without the lock first so later calls skip synchronisation; volatile makes the write
	 * at the end of initFactory visible to other threads.
	 */
	private static volatile boolean initialized;
	private static SAXParserFactory factory;
	private static List<String> knownTags;
	private SAXParser parser = null;
	/**
	 * Name of the unknown element being skipped, paired with skipDepth; while set, nested starts
	 * only bump depth and character data is dropped.
	 */
	private String skippedTag = null;
	private int skipDepth = 0;
	private CharArrayWriter textBuffer = null;
	private int depth;
	/**
	 * Keyed by depth starting at 1; each key keeps the last known element opened at that depth, so
	 * after parsing the lowest key holds the root.
	 */
	private SparseArray<VastElement> nodes;

	private VastParser() throws ParserConfigurationException, SAXException {
		depth = 0;
		nodes = new SparseArray<>();

		textBuffer = new CharArrayWriter();
		parser = factory.newSAXParser();
	}

	/**
	 * Runs initFactory at most once across threads, then builds a new parser, since each instance
	 * holds per-document state.
	 */
	public static VastParser getInstance() throws ParserConfigurationException, SAXException {
		if (!initialized) {
			synchronized (lock) {
				if (!initialized)
					initFactory();
			}
		}
		return new VastParser();
	}

	private static void initFactory() {
		factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(false);

		knownTags = new ArrayList<>();
		knownTags.add("CustomClick");
		knownTags.add("NonLinearClickThrough");
		knownTags.add("CreativeExtensions");
		knownTags.add("InLine");
		knownTags.add("MediaFiles");
		knownTags.add("MediaFile");
		knownTags.add("Icon");
		knownTags.add("Ad");
		knownTags.add("VAST");
		knownTags.add("ClickThrough");
		knownTags.add("InteractiveCreativeFile");
		knownTags.add("NonLinearAds");
		knownTags.add("FlashResource");
		knownTags.add("Impression");
		knownTags.add("Viewable");
		knownTags.add("Tracking");
		knownTags.add("Duration");
		knownTags.add("NonLinearClickTracking");
		knownTags.add("HTMLResource");
		knownTags.add("IFrameResource");
		knownTags.add("UniversalAdId");
		knownTags.add("Category");
		knownTags.add("AdSystem");
		knownTags.add("NonLinear");
		knownTags.add("Extensions");
		knownTags.add("Pricing");
		knownTags.add("JavaScriptResource");
		knownTags.add("AdTitle");
		knownTags.add("CompanionClickTracking");
		knownTags.add("VASTAdTagURI");
		knownTags.add("CompanionClickThrough");
		knownTags.add("AltText");
		knownTags.add("VideoClicks");
		knownTags.add("AdParameters");
		knownTags.add("Creative");
		knownTags.add("Survey");
		knownTags.add("Creatives");
		knownTags.add("CompanionAds");
		knownTags.add("ClickTracking");
		knownTags.add("Advertiser");
		knownTags.add("AdVerifications");
		knownTags.add("IconViewTracking");
		knownTags.add("Extension");
		knownTags.add("ViewableImpression");
		knownTags.add("Icons");
		knownTags.add("Companion");
		knownTags.add("StaticResource");
		knownTags.add("TrackingEvents");
		knownTags.add("Verification");
		knownTags.add("IconClicks");
		knownTags.add("NotViewable");
		knownTags.add("IconClickTracking");
		knownTags.add("CreativeExtension");
		knownTags.add("IconClickThrough");
		knownTags.add("Mezzanine");
		knownTags.add("Wrapper");
		knownTags.add("Error");
		knownTags.add("Linear");
		knownTags.add("Description");
		knownTags.add("ViewUndetermined");

		// Set last, so a caller that sees it unlocked finds the factory and every known tag ready.
		initialized = true;
	}

	/**
	 * For the root at depth 1 there is no entry at key 0, so it gets no parent; deeper elements
	 * find their still-open enclosing element at depth minus one, because an unknown parent would
	 * have put its children in skip mode.
	 */
	private void addNode(String name, Attributes attrs) {
		VastAttributes attributes = VastAttributes.from(attrs);
		VastElement element = new VastElement(name, attributes);
		VastElement parent = nodes.get(depth - 1);
		if (parent != null)
			parent.addChild(element);
		nodes.put(depth, element);
	}

	private VastElement currentNode() {
		return nodes.get(depth);
	}

	/**
	 * Null or empty input returns null without parsing. VastException is rethrown as is so the
	 * generic catch below does not recode it; SAX errors become code 100, I/O and any other
	 * failure code 900, and a root that is not a known tag leaves no nodes and gives code 303.
	 */
	public VastAd parse(final String xml) throws VastException {
		if (xml == null || xml.length() == 0)
			return null;
		InputSource is = new InputSource(new StringReader(xml));
		try {
			parseSource(is);
			if (nodes.size() == 0)
				throw new VastException(303);
			// valueAt(0) is the entry with the lowest depth key, which is the root element at
			// depth 1.
			VastElement element = nodes.valueAt(0);
			return VastBuilder.getInstance().build(element);
		} catch (VastException e) {
			throw e;
		} catch (SAXException e) {
			throw new VastException(100);
		} catch (IOException e) {
			throw new VastException(900);
		} catch (Exception e) {
			throw new VastException(900);
		}
	}

	private void parseSource(InputSource source) throws IOException, SAXException {
		parser.parse(source, this);
	}

	/**
	 * Returns the trimmed text gathered since the most recent element start, or the end of a known
	 * element, so a parent does not take its last child's text.
	 */
	public String readText() {
		return textBuffer.toString().trim();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (skippedTag != null)
			return;
		if (length > 0)
			textBuffer.write(ch, start, length);
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (skippedTag != null) {
			// Both checks matter for nested tags of the same name: when skipping a Foo opened at
			// depth 3, an inner Foo closes at depth 4 and leaves skip mode on; only the outer one,
			// closing at depth 3, ends it.
			if (skippedTag.equals(qName) && depth == skipDepth) {
				skippedTag = null;
				skipDepth = -1;
			}
		} else if (knownTags.contains(qName)) {
			VastElement node = currentNode();
			if (node != null) {
				String value = readText();
				if (!value.isEmpty())
					node.setText(value);
			}
			// Reset after every known element, even one with no node, so a closed child's text is
			// not added to its parent's text.
			textBuffer.reset();
		}
		// Runs for every end tag, skipped or not, mirroring the unconditional increment in
		// startElement so depth stays balanced.
		depth--;
	}

	@Override
	public void error(SAXParseException e) {
	}

	/**
	 * Rethrowing stops the parse; parse then maps the SAXException to code 100, whereas error and
	 * warning are ignored.
	 */
	@Override
	public void fatalError(SAXParseException e) throws SAXParseException {
		throw e;
	}

	@Override
	public void processingInstruction(String target, String data) {
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// external entities are never resolved
		return new InputSource(new StringReader(""));
	}

	@Override
	public void skippedEntity(String name) {
	}

	@Override
	public void startDocument() {
		//nothing to do
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Incremented before the skip check so depth stays in step with endElement even inside
		// skipped content.
		depth++;
		if (skippedTag != null) {
			return;
		}
		// Text seen before a child element is dropped here, so an element keeps only the text
		// after its last child.
		textBuffer.reset();
		if (knownTags.contains(qName))
			addNode(qName, attributes);
		else {
			// unknown tags are skipped together with their content
			skippedTag = qName;
			skipDepth = depth;
		}
	}

	@Override
	public void warning(SAXParseException e) {
	}
}
