package biz.belralia.utils.web;

/**
 * isLimitReached is not a pure check: it may record the call, so call it once per request.
 */
public interface IRateLimiter {
    /**
     * Adds the call to the stats and returning if the limit has been reached
     *
     * @param clientIp clientIp for calculating stats. This could be any String, as the rate limiter is not aware of HostNames or IP managgement
     * @param limit the limit to be checked
     * @return true if the limit has been reached
     */
    boolean isLimitReached(String clientIp, RateLimit limit);
    /**
     * cleans all the deprecated stats for all clients
     */
    void cleanStats();
}
