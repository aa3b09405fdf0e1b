/*
 * Resolves a storage template name to a constant and falls back to GenericRest on bad input.
 */
package biz.belralia.utils.storage;

import org.slf4j.LoggerFactory;

public enum CloudTemplate {
	GenericRest, AmazonS3;

	public static CloudTemplate safeValueOf(String name) {
		try {
			// Matching is case-sensitive, so "amazons3" also falls back to GenericRest.
			return CloudTemplate.valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			LoggerFactory.getLogger(CloudTemplate.class).warn("Template {} not found, default implementation used instead", name);
			return GenericRest;
		}
	}
}
