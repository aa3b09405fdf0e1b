/*
 * Counts calls per client key and RateLimit name in a sliding window of timeoutMillis and reports
 * when a client exceeds maxCalls. isLimitReached registers the limit, then, under the lock on
 * stats, copies the client's stats, lets the chosen algorithm record and count, and stores the
 * copy back. cleanStats, under the same lock, drops expired call times for each registered limit
 * and removes clients left empty.
 */
package biz.belralia.utils.web;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.time.Duration;
import java.time.Instant;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class RateLimiter implements IRateLimiter {

    private static final Logger logger = LoggerFactory.getLogger(RateLimiter.class);

    /**
     * Filled by isLimitReached and never emptied; cleanStats prunes only names found here.
     * Annotations compare by attribute values, so identical settings share one entry.
     */
    CopyOnWriteArraySet<RateLimit> limits = new CopyOnWriteArraySet<>();
    ConcurrentHashMap<String, RateLimitStats> stats = new ConcurrentHashMap<>(); // HashMap corresponding to IP/Key, RateLimitStats

    @SuppressFBWarnings(value = "JLM_JSR166_UTILCONCURRENT_MONITORENTER", justification = "code seems to be good(reviewed by jdoe and asmith)")
    @Override
    public boolean isLimitReached(String clientIp, RateLimit limit) {

        if (!limits.contains(limit)) {
            logger.trace("Adding " + limit.name() + " to rate limit monitoring");
            limits.add(limit);
        }
        synchronized (stats) {
            // Works on a copy of the stored stats and stores it back with put once the call is
            // decided, all under the lock that cleanStats takes too.
            RateLimitStats stat = new RateLimitStats(stats.getOrDefault(clientIp, new RateLimitStats()));

            if (limit.algorithm() == RateLimit.Algorithm.ABSOLUTE) {
                return absolute(clientIp, limit, stat);
            } else {
                return antiBruteforce(clientIp, limit, stat);
            }
        }
    }

    /**
     * The call is recorded before counting, and rejected calls stay recorded: with maxCalls 10,
     * the 11th call in the window returns true, and a client stays blocked while it keeps calling
     * faster than maxCalls per timeoutMillis.
     */
    private boolean antiBruteforce(String clientIp, RateLimit limit, RateLimitStats stat) {
        Instant now = Instant.now();

        Duration timeout = Duration.ofMillis(limit.timeoutMillis());
        stat.addCall(limit.name(), now);

        long callsNumber = stat.getCallsNumber(limit.name(), timeout, now);
        boolean isLimitReached = callsNumber > limit.maxCalls();

        if (isLimitReached) {
            logger.debug("Client " + clientIp + " reached maximum rate for " + limit.name() + " with " + callsNumber + " call" + (callsNumber > 1 ? "s" : ""));
        } else {
            logger.trace("Client " + clientIp + " called " + limit.name() + " " + callsNumber + " time" + (callsNumber > 1 ? "s" : ""));
        }

        // A new client's default stats exist only in the copy, so this put is what adds the client
        // to the map.
        stats.put(clientIp, stat);
        return isLimitReached;
    }

    /**
     * Counts before recording and stores only accepted calls: with maxCalls 10, the 11th call in
     * the window returns true and is not stored, so calls pass again once the oldest accepted one
     * is timeoutMillis old.
     */
    private boolean absolute(String clientIp, RateLimit limit, RateLimitStats stat) {
        Instant now = Instant.now();

        Duration timeout = Duration.ofMillis(limit.timeoutMillis());
        long callsNumber = stat.getCallsNumber(limit.name(), timeout, now);
        boolean isLimitReached = callsNumber >= limit.maxCalls();

        if (isLimitReached) {
            logger.debug("Client " + clientIp + " reached maximum rate for " + limit.name() + " with " + callsNumber + " call" + (callsNumber > 1 ? "s" : ""));
        } else {
            stat.addCall(limit.name(), now);
            logger.trace("Client " + clientIp + " called " + limit.name() + " " + callsNumber + " time" + (callsNumber > 1 ? "s" : ""));
        }

        stats.put(clientIp, stat);
        return isLimitReached;
    }

    @Override
    @Scheduled(fixedDelay = 5000)
    public void cleanStats() {
        // Any exception is logged and swallowed, with the stack trace only at trace level, so the
        // method returns normally.
        try {
            synchronized (stats) {
                Instant now = Instant.now();

                for (RateLimit l : limits) {
                    Duration timeout = Duration.ofMillis(l.timeoutMillis());
                    // A parallelism threshold of Long.MAX_VALUE makes this traversal run
                    // sequentially in the calling thread.
                    stats.forEachValue(Long.MAX_VALUE, s -> {
                        s.cleanCalls(l.name(), timeout, now);
                    });
                }

                List<String> keysToRemove = new LinkedList<>();
                stats.forEach(Long.MAX_VALUE, (ip, stat) -> {
                    if (stat.isEmpty()) {
                        keysToRemove.add(ip);
                    }
                });
                keysToRemove.forEach(ip -> stats.remove(ip));
                logger.debug("Cleaned " + keysToRemove.size() + " stats from rate limiter");
            }
        } catch (Exception e) {
            logger.error("Unexpected exception while cleaning stats");
            logger.trace("Stack trace: ", e);
        }
    }
}
