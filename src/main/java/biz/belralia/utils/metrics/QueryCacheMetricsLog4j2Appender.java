/*
 * Log4j2 appender plugin that counts log events whose formatted message begins with "Located" or
 * "Unable to locate", marking a found or notFound meter in a shared Metrics registry named by the
 * registryName attribute. The factory method builds it from configuration attributes, and other
 * messages are ignored.
 */
package biz.belralia.utils.metrics;

import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

@Plugin(name = QueryCacheMetricsLog4j2Appender.PLUGIN_NAME, category = "Core", elementType = "appender", printObject = true)
public class QueryCacheMetricsLog4j2Appender extends AbstractAppender {

	public static final String PLUGIN_NAME = "QueryCacheMetrics";

	private MetricRegistry registry;
	private Meter notFoundMeter;
	private Meter foundMeter;

	@PluginFactory
	public static QueryCacheMetricsLog4j2Appender createAppender(@PluginAttribute("name") final String name,
			@PluginAttribute("registryName") final String registryName) {
		return new QueryCacheMetricsLog4j2Appender(name, registryName);
	}

	private QueryCacheMetricsLog4j2Appender(final String name, final String registryName) {
		// No filter and no layout: the appender only counts events and writes nothing.
		super(name, null, null);
		registry = SharedMetricRegistries.getOrCreate(registryName);
		if (registry != null) {
			// Meter names join the appender name and suffix with a dot, so appender QC gives
			// QC.notFound and QC.found; meter() reuses an existing meter of that name.
			notFoundMeter = registry.meter(MetricRegistry.name(getName(), "notFound"));
			foundMeter = registry.meter(MetricRegistry.name(getName(), "found"));
		} else {
			throw new IllegalStateException("No registry name is set. Nothing will be counted");
		}
	}

	public void append(final LogEvent event) {
		if (foundMeter != null && notFoundMeter != null) {
			// The formatted text, since a message object's toString need not be its text.
			final String message = event.getMessage() != null ? event.getMessage().getFormattedMessage() : null;
			if (message != null) {
				// The prefixes are exclusive, and an event matching neither changes no meter.
				if (message.startsWith("Located")) {
					foundMeter.mark();
				} else if (message.startsWith("Unable to locate")) {
					notFoundMeter.mark();
				}
			}
		}
	}

}
