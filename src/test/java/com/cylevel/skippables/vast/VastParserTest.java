/*
 * Checks VastParser and Offset through their results. A VAST string becomes a VastAd whose root
 * VastElement tree keeps tag names, attributes and trimmed text, and bad input surfaces as
 * VastException codes. Offset strings in hh:mm:ss or percent form become whole seconds against a
 * duration.
 */
package com.cylevel.skippables.vast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** VAST documents to a tree of known tags, and offsets to seconds. */
@RunWith(RobolectricTestRunner.class)
public class VastParserTest {

    @Test
    public void parsesKnownTagsWithAttributesAndTextDroppingUnknownSubtrees() throws Exception {
        // The Promo subtree is unknown, so neither it nor the Impression and AdTitle nested inside
        // it appear in the tree. InLine is left with exactly three children: AdSystem, Creatives
        // and the outer Impression.
        VastAd ad = VastParser.getInstance().parse("<VAST version=\"3.0\"><Ad id=\"a1\"><InLine>"
                + "<AdSystem>Ski</AdSystem><Promo><Promo><Impression>x</Impression></Promo><AdTitle>y</AdTitle></Promo>"
                + "<Creatives><Creative><Linear><Duration> 00:00:10 </Duration></Linear></Creative></Creatives>"
                + "<Impression><![CDATA[http://t/i]]></Impression></InLine></Ad></VAST>");
        VastElement root = ad.getRoot();
        assertEquals("VAST", root.getName());
        assertEquals("3.0", root.getAttributes().get("version"));
        VastElement ad1 = root.getChildren().get(0);
        assertEquals("a1", ad1.getAttributes().get("id"));
        List<VastElement> inline = ad1.getChildren().get(0).getChildren();
        assertEquals(3, inline.size());
        assertEquals("Ski", inline.get(0).getText());
        VastElement linear = inline.get(1).getChildren().get(0).getChildren().get(0);
        // The spaces around the Duration value are trimmed.
        assertEquals("00:00:10", linear.getChildren().get(0).getText());
        // An element holding only child elements, such as Linear, has null text rather than an
        // empty string.
        assertNull(linear.getText());
        // CDATA content comes back as plain text without its markers.
        assertEquals("http://t/i", inline.get(2).getText());
    }

    @Test
    public void badDocumentsGiveTheirCodes() throws Exception {
        // An empty document gives null rather than an error code.
        assertNull(VastParser.getInstance().parse(""));
        // An unclosed Ad gives 100, while a well-formed document whose root is not VAST gives 303.
        assertCode(100, "<VAST><Ad></VAST>");
        assertCode(303, "<Foo><Ad id=\"1\"/></Foo>");
    }

    @Test
    public void offsetsInTimeOrPercentBecomeSeconds() throws Exception {
        // Fractions of a second are dropped, so 00:01:05.250 is 65 s. Time offsets do not depend
        // on the duration, which is 1000 here and 0 on the next line.
        assertEquals(65, Offset.parse("00:01:05.250").toSeconds(1000));
        assertEquals(3605, Offset.parse(" 01:00:05 ").toSeconds(0));
        // A percent is taken of the duration: 25% of 120 is 30, and 12.5% of 120 is 15.
        assertEquals(30, Offset.parse("25%").toSeconds(120));
        assertEquals(15, Offset.parse("12.5%").toSeconds(120));
        // Blank input gives null. A non-numeric percent, a time with only two fields, or a
        // non-numeric field each throw code 900.
        assertNull(Offset.parse("  "));
        for (String bad : new String[]{"ten%", "00:10", "00:aa:05"}) {
            try {
                Offset.parse(bad);
                fail(bad);
            } catch (VastException e) {
                assertEquals(900, e.getCode());
            }
        }
    }

    /**
     * Fails unless parse throws a VastException carrying exactly the expected code.
     */
    private static void assertCode(int code, String xml) throws Exception {
        try {
            VastParser.getInstance().parse(xml);
            fail(xml);
        } catch (VastException e) {
            assertEquals(code, e.getCode());
        }
    }
}
