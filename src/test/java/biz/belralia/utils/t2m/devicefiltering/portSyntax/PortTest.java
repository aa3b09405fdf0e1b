/*
 * Checks Port, a protocol with one port or a range: decoding a range string, printing it back,
 * checking comma-separated lists, and testing whether two ranges overlap.
 */
package biz.belralia.utils.t2m.devicefiltering.portSyntax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import biz.belralia.utils.t2m.devicefiltering.portSyntax.Port.Protocol;

public class PortTest {

	@Test
	public void decodesAndPrintsRanges() {
		// With no prefix the protocol is TCP, and a single port keeps null as its upper bound.
		assertEquals(new Port(Protocol.TCP, 80, null), Port.decodeRange("80"));
		assertEquals(new Port(Protocol.UDP, 100, 200), Port.decodeRange("U100:200"));
		assertEquals(new Port(Protocol.TCP, 80, 90), Port.decodeRange("T80:90"));
		// Empty text decodes to null, not to a port.
		assertNull(Port.decodeRange(""));
		assertEquals("U100:200", Port.decodeRange("U100:200").toString());
		// TCP is the default, so its prefix is dropped when printed and "T80" prints as "80".
		assertEquals("80", Port.decodeRange("T80").toString());
		assertEquals(Port.decodeRange("T80:90"), Port.decodeRange(Port.decodeRange("T80:90").toString()));
	}

	@Test(expected = NumberFormatException.class)
	public void rejectsMoreThanOneColon() {
		Port.decodeRange("1:2:3");
	}

	@Test
	public void checksSyntax() {
		assertTrue(Port.isValidPortSyntax("U100:200"));
		assertTrue(Port.isValidPortSyntax("T80,U100:200,443"));
		assertTrue(Port.isValidPortSyntax(""));
		// A space after a comma, an unknown protocol letter or a colon with no upper bound makes
		// the list invalid, while an empty list is valid.
		assertFalse(Port.isValidPortSyntax("80, 443"));
		assertFalse(Port.isValidPortSyntax("X80"));
		assertFalse(Port.isValidPortSyntax("80:"));
	}

	@Test
	public void includesOverlappingRangesOfTheSameProtocol() {
		final Port range = Port.decodeRange("10:20");
		// Overlap is enough: 15:30 reaches past 20 yet counts as included, and the bound 20 itself
		// is inclusive.
		assertTrue(range.includes(Port.decodeRange("15:30")));
		assertTrue(range.includes(Port.decodeRange("20")));
		assertTrue(Port.decodeRange("80").includes(Port.decodeRange("80:80")));
		// Another protocol never matches, even where the numbers overlap.
		assertFalse(range.includes(Port.decodeRange("U15")));
		assertFalse(range.includes(Port.decodeRange("21:30")));
		assertFalse(range.includes(null));
	}
}
