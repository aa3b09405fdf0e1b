package biz.belralia.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation marks methods that are retried by {@link biz.belralia.utils.t2m.RetryAdvice} when they fail on a
 * lock, each attempt in a new transaction.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface RetryOnFailure {
    /**
     * How many times the method runs at the most before the last failure reaches the caller.
     */
    int maxAttempt() default 3;
}
