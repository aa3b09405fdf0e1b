/*
 * Log4j 1.x appender counting messages that start with "Located" or "Unable to locate" on two
 * meters in a shared Metrics registry. The registryName property must be set before
 * activateOptions, which creates the meters; until then append ignores events.
 */
package biz.belralia.utils.metrics;

import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This appender counts the number of log messages starting with Unable to locate / Located.
 */
public class QueryCacheMetricsLog4jAppender extends AppenderSkeleton {
	private MetricRegistry registry;
	private Meter notFoundMeter;
	private Meter foundMeter;

	public QueryCacheMetricsLog4jAppender() {
		// The default name is the Appender interface's full class name, so meters are named under
		// it unless the configuration renames the appender.
		setName(MetricRegistry.name(Appender.class));
	}

	@Override
	public void activateOptions() {
		if (registry != null) {
			notFoundMeter = registry.meter(MetricRegistry.name(getName(), "notFound"));
			foundMeter = registry.meter(MetricRegistry.name(getName(), "found"));
		} else {
			throw new IllegalStateException("No registry name is set. Nothing will be counted");
		}
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}

	public void setRegistryName(final String registryName) {
		this.registry = SharedMetricRegistries.getOrCreate(registryName);
	}

	@Override
	public void close() {
		//no need
	}

	@Override
	protected void append(final LoggingEvent event) {
		if (foundMeter != null && notFoundMeter != null) {
			final Object message = event.getMessage();
			if (message != null) {
				// Uses the message object's toString, not a layout, matching requiresLayout
				// returning false.
				if (message.toString().startsWith("Located")) {
					foundMeter.mark();
				} else if (message.toString().startsWith("Unable to locate")) {
					notFoundMeter.mark();
				}
			}
		}
	}

}
