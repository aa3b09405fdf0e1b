/*
 * Checks CommonName parsing of user names (U plus id), device names (D plus id, optionally with
 * _serial_) and agent names (A, a number, then a D name), which print in their D form. A D name
 * that is not numeric keeps its text and has no id. Equality ignores zero padding and the agent
 * prefix but counts the serial, while areEquivalent and equalsIgnoreVersion ignore the serial.
 */
package biz.belralia.utils.t2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class CommonNameTest {

	@Test
	public void parsesTheThreeForms() {
		final CommonName user = CommonName.parse("U23");
		assertTrue(user.isUser());
		assertEquals(Integer.valueOf(23), user.getId());
		assertEquals("U23", user.toString());
		assertFalse(CommonName.isFullyQualified(user));

		// "D600124_2_" gives id 600124 and serial 2, and the serial is what makes the name fully
		// qualified, unlike U23.
		final CommonName device = CommonName.parse("D600124_2_");
		assertFalse(device.isUser());
		assertEquals(Integer.valueOf(600124), device.getId());
		assertEquals(Long.valueOf(2), device.getCnSerial());
		assertTrue(CommonName.isFullyQualified(device));
		assertEquals("D600124_2_", device.toString());

		// toString drops the "A1" prefix, while toOriginalString keeps the text as it was parsed.
		final CommonName agent = CommonName.parse("A1D23");
		assertEquals(Integer.valueOf(23), agent.getId());
		assertEquals("D23", agent.toString());
		assertEquals("A1D23", agent.toOriginalString());

		// Text after D that is not a number leaves the id null, and the name prints unchanged.
		final CommonName other = CommonName.parse("Dgateway-7");
		assertFalse(other.isUser());
		assertNull(other.getId());
		assertEquals("Dgateway-7", other.toString());
	}

	@Test
	public void equalityRules() {
		// D0023 equals D23 and has the same hash code, while toOriginalString keeps the leading
		// zeros.
		final CommonName padded = CommonName.parse("D0023");
		assertEquals(CommonName.parse("D23"), padded);
		assertEquals(CommonName.parse("D23").hashCode(), padded.hashCode());
		assertEquals("D0023", padded.toOriginalString());
		assertEquals(CommonName.parse("A5D23"), padded);

		// The serial counts for equals, not for equivalence.
		final CommonName versioned = CommonName.parse("D23_2_");
		assertNotEquals(padded, versioned);
		assertTrue(CommonName.areEquivalent(padded, versioned));
		assertTrue(padded.equalsIgnoreVersion(versioned));
		// The same id with a different kind (U instead of D) is not equal, even when the version
		// is ignored.
		assertFalse(padded.equalsIgnoreVersion(CommonName.parse("U23")));

		// Other names compare by their content.
		assertEquals(CommonName.parse("Dgateway"), CommonName.parse("Dgateway"));
		assertNotEquals(CommonName.parse("Dgateway"), CommonName.parse("Dother"));

		assertEquals(CommonName.parse("U5"), CommonName.createUserCn(5));
		assertEquals("D5", CommonName.createDeviceCn(5).toString());
	}

	@Test
	public void rejectsInvalidNames() {
		// Each of these must be rejected: an unknown prefix, a lowercase u, and an empty string.
		for (final String invalid : new String[] { "X23", "u23", "" }) {
			try {
				CommonName.parse(invalid);
				fail(invalid);
			} catch (final IllegalArgumentException expected) {
				// no form matches
			}
		}
	}
}
