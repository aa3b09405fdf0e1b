/*
 * Formats log4j events through one static wrapper that cuts the rendered message short and
 * replaces line breaks with spaces before the pattern is applied.
 */
package se.pelrozo.logger;

import org.apache.log4j.EnhancedPatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class SecurePatternLayout extends EnhancedPatternLayout {

	private static TransformingLoggingEvent eventWrapper = new TransformingLoggingEvent();

	@Override
	public String format(LoggingEvent e) {
		try {
			eventWrapper.setCurrentEvent(e);
			return super.format(eventWrapper);
		} finally {
			// Unbinding even when formatting throws keeps the event from staying attached to this
			// thread.
			eventWrapper.clearCurrentEvent();
		}
	}

	/**
	 * The text is parsed, so non-numeric input throws NumberFormatException; the wrapper is
	 * static, so the limit applies to every instance.
	 */
	public void setMaxMessageLength(String maxMessageLength) {
		eventWrapper.setMaxMessageLength(Integer.valueOf(maxMessageLength));
	}

}
