/*
 * Checks SerialNumber: parsing text such as "2312-0045-07" into year, week, number and product
 * code, printing it back, packing it into an int and back, ordering by production date, and
 * rejecting bad input.
 */
package biz.belralia.utils.t2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Comparator;

import org.junit.Test;

public class SerialNumberTest {

	@Test
	public void decodesAndEncodes() {
		final SerialNumber serial = SerialNumber.decode("2312-0045-07");
		assertEquals(23, serial.year);
		assertEquals(12, serial.week);
		assertEquals(45, serial.num);
		assertEquals(7, serial.pcode);
		assertEquals("2312-0045-07", serial.toString());
		assertEquals(389033223, serial.encode());
		// Decoding the packed int must give an equal serial, and equality depends on the number,
		// since a serial that differs only there is unequal.
		assertEquals(serial, SerialNumber.decode(serial.encode()));
		assertNotEquals(serial, SerialNumber.decode("2312-0046-07"));
	}

	@Test(expected = IllegalStateException.class)
	public void refusesToEncodeANumberBeyondItsTenBits() {
		SerialNumber.decode("2312-1024-07").encode();
	}

	@Test
	public void comparesProductionDates() {
		// Only year and week count, so 2312-0045-07 ties with 2312-0999-01 although number and
		// product code differ.
		final Comparator<SerialNumber> comparator = SerialNumber.productionDateComparator;
		final SerialNumber serial = SerialNumber.decode("2312-0045-07");
		assertEquals(0, comparator.compare(serial, SerialNumber.decode("2312-0999-01")));
		assertTrue(comparator.compare(serial, SerialNumber.decode("2313-0001-07")) < 0);
		assertTrue(comparator.compare(serial, SerialNumber.decode("2201-0045-07")) > 0);
	}

	@Test
	public void rejectsMalformedSerials() {
		for (final String invalid : new String[] { null, "2312-45-07", "23ab-0045-07" }) {
			try {
				SerialNumber.decode(invalid);
				fail(invalid);
			} catch (final IllegalArgumentException expected) {
				// null, wrong length or not digits
			}
		}
	}
}
