/*
 * Declares one no-argument method, getKey, that returns a String key.
 */
package biz.belralia.utils.web;

public interface IRateLimitKeyProvider {
    String getKey();
}
