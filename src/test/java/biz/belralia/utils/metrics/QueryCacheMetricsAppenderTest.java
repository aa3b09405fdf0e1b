/*
 * Sends cache log messages through a Log4j 2 logger named cache2 and a Log4j 1 logger named
 * cache1, whose metrics appenders come from the logging configuration. Each test logs two
 * "Located" messages, one "Unable to locate" message and one eviction whose text also contains
 * "Located". It expects two found and one notFound, so the eviction is not counted. The Log4j 2
 * test also sends a message with a placeholder, which is still counted.
 */
package biz.belralia.utils.metrics;

import static org.junit.Assert.assertEquals;

import org.apache.log4j.Logger;
import org.apache.logging.log4j.LogManager;
import org.junit.Test;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;

public class QueryCacheMetricsAppenderTest {

	/**
	 * The meters are read from the shared registry with that name, as appenderName.found and
	 * appenderName.notFound.
	 */
	private static void assertCounts(final String registryName, final String appenderName) {
		final MetricRegistry registry = SharedMetricRegistries.getOrCreate(registryName);
		assertEquals(2, registry.meter(appenderName + ".found").getCount());
		assertEquals(1, registry.meter(appenderName + ".notFound").getCount());
	}

	@Test
	public void log4j2AppenderCountsHitsAndMisses() {
		final org.apache.logging.log4j.Logger logger = LogManager.getLogger("cache2");
		logger.info("Located entity 1");
		logger.info("Unable to locate entity 2");
		logger.info("Located entity {}", 3);
		logger.info("Evicted entity 1 - Located elsewhere");
		assertCounts("log4j2-cache", "queryCache");
	}

	@Test
	public void log4jAppenderCountsHitsAndMisses() {
		final Logger logger = Logger.getLogger("cache1");
		logger.info("Located entity 1");
		logger.info("Unable to locate entity 2");
		logger.info("Located entity 3");
		logger.info("Evicted entity 1 - Located elsewhere");
		assertCounts("log4j1-cache", "cacheMetrics");
	}

	/**
	 * An appender with no registry name set is expected to refuse activation with
	 * IllegalStateException.
	 */
	@Test(expected = IllegalStateException.class)
	public void log4jAppenderNeedsARegistryName() {
		new QueryCacheMetricsLog4jAppender().activateOptions();
	}
}
