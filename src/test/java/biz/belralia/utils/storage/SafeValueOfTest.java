/*
 * Checks the fallbacks of the two safeValueOf lookups. CloudTemplate matches the constant name
 * exactly and returns GenericRest for a name in the wrong case or for null. MimeType ignores case
 * and returns BINARY for an unknown name or for null.
 */
package biz.belralia.utils.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SafeValueOfTest {

	@Test
	public void cloudTemplateByNameFallsBackToGenericRest() {
		assertEquals(CloudTemplate.AmazonS3, CloudTemplate.safeValueOf("AmazonS3"));
		assertEquals(CloudTemplate.GenericRest, CloudTemplate.safeValueOf("amazons3"));
		assertEquals(CloudTemplate.GenericRest, CloudTemplate.safeValueOf(null));
	}

	@Test
	public void mimeTypeByNameIgnoresCaseAndFallsBackToBinary() {
		assertEquals("application/pdf", MimeType.safeValueOf("pdf").getType());
		assertEquals(MimeType.JSON, MimeType.safeValueOf("Json"));
		assertEquals(MimeType.BINARY, MimeType.safeValueOf("exe"));
		assertEquals(MimeType.BINARY, MimeType.safeValueOf(null));
	}
}
