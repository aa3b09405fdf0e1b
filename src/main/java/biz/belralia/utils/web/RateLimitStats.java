package biz.belralia.utils.web;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * For every client key passed to this rate limiter, one Stats object will be created. This object has a map of names
 * (corresponding to the RateLimit name property) containing call times. It will therefore be possible to filter
 * The calls for the just one if needed
 */
public class RateLimitStats {
    private HashMap<String, List<Instant>> calls = new HashMap<>();

    public RateLimitStats() {
    }

    /**
     * Copies only the map. The per-name lists are shared, so addCall on the copy also appends to
     * the original's existing list.
     */
    public RateLimitStats(RateLimitStats stat) {
        calls.putAll(stat.getCalls());
    }

    public HashMap<String, List<Instant>> getCalls() {
        return calls;
    }

    public void setCalls(HashMap<String, List<Instant>> calls) {
        this.calls = calls;
    }

    /**
     * A call counts while its time plus timeout is strictly after callTime: with a 60 s timeout, a
     * call at t=0 no longer counts at t=60 s.
     */
    public long getCallsNumber(String name, Duration timeout, Instant callTime) {
        if (calls.containsKey(name) && calls.get(name) != null && !calls.get(name).isEmpty()) {
            return calls.get(name).stream()
                    .filter(i -> i.plus(timeout).isAfter(callTime))
                    .count();
        }
        return 0;
    }

    public void addCall(String name, Instant callTime) {
        if (this.calls == null) {
            this.calls = new HashMap<>();
        }
        this.calls.putIfAbsent(name, new LinkedList<>());
        this.calls.get(name).add(callTime);
    }

    public void cleanCalls(String name, Duration timeout, Instant callTime) {
        if (this.calls != null && this.calls.containsKey(name) && calls.get(name) != null) {
            List<Instant> toBeRemoved = calls.get(name).stream()
                    .filter(i -> i.plus(timeout).isBefore(callTime))
                    .collect(Collectors.toList());
            calls.get(name).removeAll(toBeRemoved);
            // Empty names are removed so isEmpty can report the client as having no calls.
            if (calls.get(name).isEmpty()) {
                calls.remove(name);
            }
        }
    }

    public boolean isEmpty() {
        return (this.calls == null || this.calls.isEmpty());
    }
}
