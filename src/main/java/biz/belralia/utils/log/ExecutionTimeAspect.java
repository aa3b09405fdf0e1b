package biz.belralia.utils.log;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * This class offers a generic logging of the execution time of method calls, including their parameters. It can be
 * configured to not log any calls below a specified threshold in milliseconds.
 * {@code <bean id="executionTimeAspect" class="biz.belralia.utils.log.ExecutionTimeAspect">}<br />
 * {@code    <property name="threshold" value="1"/>} <br />
 * {@code </bean>} <br />
 * <br />
 * Threshold value is in milliseconds.
 */
@Component
public class ExecutionTimeAspect {

	/**
	 * Threshold from which the log is finally decided. Default value is 0
	 */
	private int threshold = 0;

	/**
	 * Getter for config threshold property.
	 * @return returns the threshold
	 */
	public int getThreshold() {
		return this.threshold;
	}

	/**
	 * Setter for the threshold property.
	 * @param threshold
	 *        the threshold to set
	 */
	public void setThreshold(final int threshold) {
		this.threshold = threshold;
	}

	/**
	 * Around advice logging the execution time of the target method at trace level when it exceeds the threshold.
	 * @param joinPoint
	 *        the method on which the advice is configured
	 * @return the value of the target method execution
	 * @throws Throwable
	 */
	public Object logAround(final ProceedingJoinPoint joinPoint) throws Throwable {
		final Logger logger = getLogger(joinPoint);

		// With trace off, the call proceeds without being timed.
		if (!isLogNeeded(logger)) {
			return joinPoint.proceed();
		}

		final long start = System.currentTimeMillis();
		// Timing sits in finally, so calls that throw are still logged.
		try {
			// Invoke the wrapped method
			return joinPoint.proceed();
		} finally {
			final long end = System.currentTimeMillis();
			final long duration = end - start;

			// Strictly greater, so with threshold 1 a 1 ms call is skipped and a 2 ms call is
			// logged. With the default 0, calls under 1 ms are skipped.
			if (duration > threshold) {
				log(logger, duration, joinPoint);
			}
		}
	}

	protected boolean isLogNeeded(final Logger logger) {
		return logger.isTraceEnabled();
	}

	protected void log(final Logger logger, final long duration, final ProceedingJoinPoint joinPoint) {
		final StringBuilder sb = buildLogString(logger, duration, joinPoint);

		logger.trace(sb.toString());
	}

	protected Logger getLogger(final ProceedingJoinPoint joinPoint) {
		// The logger is named after the target's runtime class, so trace can be enabled per class.
		final String className = joinPoint.getTarget().getClass().getName();
		return LoggerFactory.getLogger(className);
	}

	protected StringBuilder buildLogString(final Logger logger, final long duration, final ProceedingJoinPoint joinPoint) {
		final StringBuilder sb = new StringBuilder(joinPoint.getTarget().getClass().getName() + "."
				+ joinPoint.getSignature().getName() + " execution time " + duration + " ms. ");

		final MethodSignature signature = (MethodSignature) joinPoint.getSignature();
		final Method method = signature.getMethod();
		final Annotation[][] annotations = method.getParameterAnnotations();

		// One entry per declared parameter. Index i lines up with getArgs()[i].
		for (int i = 0; i < annotations.length; i++) {
			final Annotation[] ann = annotations[i];
			boolean isObfuscatedAnnotated = false;
			for (final Annotation annotation : ann) {
				isObfuscatedAnnotated = isObfuscatedAnnotated || annotation.annotationType().equals(Obfuscated.class);
			}

			if (isObfuscatedAnnotated) {
				sb.append("OBFUSCATED");
			} else {
				final Object argument = joinPoint.getArgs()[i];
				sb.append("Parameter " + i + ": ");

				if (isInstanceOfIMessage(argument)) {
					sb.append(getIMessageObfuscatedString(argument, logger));
				} else if (argument instanceof Object[]) {
					// Object arrays print their elements, e.g. [a,b]. Primitive arrays and null
					// fall through to append.
					sb.append("[" + StringUtils.join((Object[]) argument, ",") + "]");
				} else {
					sb.append(argument);
				}
			}

			// No separator after the last parameter.
			if (i != annotations.length - 1) {
				sb.append(", ");
			}
		}
		return sb;
	}

	private String getIMessageObfuscatedString(final Object obj, final Logger logger) {
		try {
			// Found by name as a public no-arg method. Any lookup or invocation failure is logged
			// and yields "", so the wrapped call is not affected.
			final Method method = obj.getClass().getMethod("toObfuscatedString");
			return (String) method.invoke(obj);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			logger.warn("Cannot call method toObfuscatedString for object of type {}. Reason: {}", obj.getClass(), e.getMessage());
			return "";
		}
	}

	private boolean isInstanceOfIMessage(final Object obj) {
		try {
			// Resolved by name on each call. If the class is not on the classpath, no argument is
			// treated as a message.
			final Class<?> cls = Class.forName("biz.belralia.talk2m.messaging.messages.IMessage");
			return cls.isInstance(obj);
		} catch (final ClassNotFoundException e) {
			return false;
		}
	}

}
