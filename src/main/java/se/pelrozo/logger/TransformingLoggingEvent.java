/*
 * Presents an event bound to the calling thread as itself, passing each overridden method through
 * to it except getRenderedMessage, which cuts the message to a maximum length and replaces CR and
 * LF with spaces. A caller binds an event with setCurrentEvent, lets the layout read it, then
 * calls clearCurrentEvent; the getters assume an event is bound.
 */
package se.pelrozo.logger;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * This class wraps a LoggingEvent and replaces all newline characters in the
 * rendered message by space.
 */
final class TransformingLoggingEvent extends LoggingEvent {

	private static final long serialVersionUID = 4919019408013400704L;
	/**
	 * Thread-local so threads formatting at once through the one shared wrapper each read their
	 * own event.
	 */
	protected transient ThreadLocal<LoggingEvent> currentEvent = new ThreadLocal<LoggingEvent>();
	/**
	 * The default leaves messages uncut.
	 */
	private int maxMessageLength = Integer.MAX_VALUE;

	TransformingLoggingEvent() {
		// Base fields stay empty; the overridden getters read the bound event instead.
		super(null, Logger.getRootLogger(), null, null, null);
	}

	@Override
	public String getRenderedMessage() {
		// With no event bound, get() returns null and this call throws NullPointerException.
		final String result = currentEvent.get().getRenderedMessage();
		if (result != null) {
			// Cut first, then replace: for "ab\ncd" with a limit of 3, substring gives "ab\n" and
			// the result is "ab "; each replaced character keeps the length unchanged.
			final int length = Math.min(result.length(), maxMessageLength);
			return result.substring(0, length).replaceAll("[\n\r]", " ");
		}
		return null;
	}

	public void setMaxMessageLength(final int maxMessageLength) {
		this.maxMessageLength = maxMessageLength;
	}

	protected void setCurrentEvent(LoggingEvent e) {
		this.currentEvent.set(e);
	}

	protected void clearCurrentEvent() {
		// Dropping this thread's entry means the wrapper keeps no reference to the event after
		// formatting.
		this.currentEvent.remove();
	}

	/**
	 * Equality and hashing follow the bound event, not the wrapper.
	 */
	public int hashCode() {
		return this.currentEvent.get().hashCode();
	}

	public boolean equals(Object obj) {
		return this.currentEvent.get().equals(obj);
	}

	public LocationInfo getLocationInformation() {
		return currentEvent.get().getLocationInformation();
	}

	public Level getLevel() {
		return currentEvent.get().getLevel();
	}

	public String getLoggerName() {
		return currentEvent.get().getLoggerName();
	}

	public String toString() {
		return currentEvent.get().toString();
	}

	public Category getLogger() {
		return currentEvent.get().getLogger();
	}

	public Object getMessage() {
		return currentEvent.get().getMessage();
	}

	public String getNDC() {
		return currentEvent.get().getNDC();
	}

	public Object getMDC(String key) {
		return currentEvent.get().getMDC(key);
	}

	public void getMDCCopy() {
		currentEvent.get().getMDCCopy();
	}

	public String getThreadName() {
		return currentEvent.get().getThreadName();
	}

	public ThrowableInformation getThrowableInformation() {
		return currentEvent.get().getThrowableInformation();
	}

	public String[] getThrowableStrRep() {
		return currentEvent.get().getThrowableStrRep();
	}

	public Set getPropertyKeySet() {
		return currentEvent.get().getPropertyKeySet();
	}

	public Map getProperties() {
		return currentEvent.get().getProperties();
	}

	public String getFQNOfLoggerClass() {
		return currentEvent.get().getFQNOfLoggerClass();
	}

	public Object removeProperty(String propName) {
		return currentEvent.get().removeProperty(propName);
	}
}
