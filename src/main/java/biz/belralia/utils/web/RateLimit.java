package biz.belralia.utils.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation must be used above methods which need to be rate limited
 * for example to prevent bruteforce that prevents using other retrylimits
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface RateLimit {
    /**
     * ANTI_BRUTEFORCE keeps a client blocked while it keeps calling within the window; ABSOLUTE
     * unblocks once older calls expire.
     */
    enum Algorithm {
        ANTI_BRUTEFORCE, // Every call is counted, including the ones made while the limit is reached
        ABSOLUTE, // Calls made while the limit is reached are not counted
    }

    /**
     * With either algorithm, maxCalls calls per window pass and the next one is rejected.
     */
    int maxCalls() default 10;

    long timeoutMillis() default 60000;

    /**
     * This is the name of the rate limited method (example "giveUp")
     * This is used to group different call with the same name
     *
     * @return the name of the ratelimit
     */
    String name() default "global";

    Algorithm algorithm() default Algorithm.ANTI_BRUTEFORCE;
}
