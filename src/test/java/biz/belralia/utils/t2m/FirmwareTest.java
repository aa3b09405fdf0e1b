/*
 * Checks that Firmware.fromCodeName reads both "major.minor" with an optional "s" subversion and
 * trailing info, and "EW_major_minor", where a missing subversion becomes 0. Ordering compares the
 * numbers, not the text, and leaves out the info. Code names that are too long or have no minor
 * version are rejected.
 */
package biz.belralia.utils.t2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Comparator;

import org.junit.Test;

public class FirmwareTest {

	@Test
	public void parsesCodeNames() {
		final Firmware firmware = Firmware.fromCodeName("3.2s2");
		assertEquals(3, firmware.major);
		assertEquals(2, firmware.minor);
		assertEquals(2, firmware.subversion);
		assertEquals("3.2s2", firmware.toString());

		assertEquals(Firmware.build((short) 3, (short) 2), Firmware.fromCodeName("EW_3_2"));
		assertEquals("3.2s0", Firmware.fromCodeName("EW_3_2").toString());
		assertEquals("beta", Firmware.fromCodeName("14.1s1beta").info);
	}

	@Test
	public void ordersVersions() {
		final Firmware older = Firmware.fromCodeName("3.2s2");
		// As numbers, minor 10 is after minor 2, even though "3.10" sorts before "3.2s2" as text.
		final Firmware newer = Firmware.fromCodeName("3.10");
		assertTrue(older.before(newer));
		assertTrue(newer.after(older));
		assertFalse(older.after(older));
		// A null firmware is never counted as before or after.
		assertFalse(older.before(null));
		final Comparator<Firmware> comparator = Firmware.comparator;
		assertTrue(comparator.compare(Firmware.fromCodeName("4.0"), newer) > 0);
		// The trailing info "a" does not affect ordering, so this compares equal to 3.2s2.
		assertEquals(0, comparator.compare(Firmware.fromCodeName("3.2s2a"), older));
	}

	@Test
	public void rejectsInvalidCodeNames() {
		for (final String invalid : new String[] { "EW_3_2s2-with-long-info", "3", "beta" }) {
			try {
				Firmware.fromCodeName(invalid);
				fail(invalid);
			} catch (final IllegalArgumentException expected) {
				// too long or not a version
			}
		}
	}
}
