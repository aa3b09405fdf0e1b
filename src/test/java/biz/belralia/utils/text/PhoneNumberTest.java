/*
 * Checks PhoneNumber helpers, which work on a number's digits without leading zeros, for
 * normalizing, comparing, length checks and format checks.
 */
package biz.belralia.utils.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Comparator;

import org.junit.Test;

public class PhoneNumberTest {

	@Test
	public void normalizesAndCompares() {
		// The digits are 00419999999, with "(0)" adding one zero, and dropping the leading zeros
		// gives 419999999.
		assertEquals("419999999", PhoneNumber.normalize("(0)041 999 99 99"));
		assertNull(PhoneNumber.normalize(null));
		assertTrue(PhoneNumber.equals("+41 79 123 45 67", "0041791234567"));
		assertFalse(PhoneNumber.equals("+41 79 123 45 67", "+41 79 123 45 68"));
		// Numbers without significant digits equal each other only.
		assertTrue(PhoneNumber.equals(null, "000"));
		assertFalse(PhoneNumber.equals("", "123"));

		final Comparator<String> comparator = PhoneNumber.getComparator();
		assertEquals(0, comparator.compare("041 1", "41 1"));
		// The order is not numeric, since "9" sorts after "10".
		assertTrue(comparator.compare("9", "10") > 0);
		assertTrue(comparator.compare(null, "1") < 0);
	}

	@Test
	public void validates() {
		assertTrue(PhoneNumber.isLongEnough("1234 5678"));
		// This has as many digits as the number above, but its leading zero makes it too short.
		assertFalse(PhoneNumber.isLongEnough("0123 4567"));
		assertTrue(PhoneNumber.isLongEnough(null));

		assertTrue(PhoneNumber.isValid("+41 79 123 45 67", true));
		// Strict mode rejects parentheses and dashes, lenient mode accepts them, and neither
		// accepts letters or a number that is too short.
		assertFalse(PhoneNumber.isValid("+41 (79) 123-45-67", true));
		assertTrue(PhoneNumber.isValid("+41 (79) 123-45-67", false));
		assertFalse(PhoneNumber.isValid("+41 79 CALL NOW", false));
		assertFalse(PhoneNumber.isValid("123", false));
		assertTrue(PhoneNumber.isValid("", true));
	}
}
