/*
 * Checks RateLimiter against RateLimit annotations read from this class's own methods. The default
 * algorithm counts rejected calls too, while ABSOLUTE counts only accepted ones and reopens after
 * its timeout. Clients and limit names are counted apart, and concurrent calls lose no count. A
 * Spring context runs a scheduled cleaning that drops expired calls, and the tests read the
 * limiter's stats map directly to check counts.
 */
package biz.belralia.utils.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import biz.belralia.utils.web.RateLimit.Algorithm;

public class RateLimiterTest {

	/**
	 * The empty methods only carry limits; login sets no timeout or algorithm, so it uses the
	 * annotation defaults.
	 */
	@RateLimit(maxCalls = 2, name = "login")
	public void login() {
	}

	@RateLimit(maxCalls = 2, timeoutMillis = 1000, name = "download", algorithm = Algorithm.ABSOLUTE)
	public void download() {
	}

	@RateLimit(maxCalls = 1, timeoutMillis = 100, name = "quick")
	public void quick() {
	}

	/**
	 * getMethod finds only public methods, so the annotated methods must stay public.
	 */
	private static RateLimit limitOf(final String method) throws NoSuchMethodException {
		return RateLimiterTest.class.getMethod(method).getAnnotation(RateLimit.class);
	}

	/**
	 * Each flag is one call, in order, with its expected result; since every call may change the
	 * count, the order matters.
	 */
	private static void assertCalls(final RateLimiter limiter, final String client, final RateLimit limit,
			final boolean... reached) {
		for (final boolean expected : reached) {
			assertEquals(expected, limiter.isLimitReached(client, limit));
		}
	}

	@Test
	public void antiBruteforceKeepsRejectingWhileCallsGoOn() throws Exception {
		final RateLimiter limiter = new RateLimiter();
		final RateLimit login = limitOf("login");
		assertCalls(limiter, "alice", login, false, false, true, true);
		// Clients and names are counted apart.
		assertCalls(limiter, "bob", login, false);
		assertCalls(limiter, "alice", limitOf("download"), false);
		// All four calls are counted, rejected ones included, so a client that keeps trying stays
		// refused.
		assertEquals(4, limiter.stats.get("alice").getCallsNumber("login", Duration.ofMinutes(1), Instant.now()));
	}

	@Test
	public void absoluteDoesNotCountRejectedCallsAndReopens() throws Exception {
		final RateLimiter limiter = new RateLimiter();
		final RateLimit download = limitOf("download");
		assertCalls(limiter, "client", download, false, false, true, true);
		// Only the two accepted calls are stored, so once the 1000 ms timeout has passed a call
		// goes through again; the sleep adds 50 ms of margin.
		assertEquals(2, limiter.stats.get("client").getCallsNumber("download", Duration.ofMinutes(1), Instant.now()));
		Thread.sleep(1050);
		assertCalls(limiter, "client", download, false);
	}

	@Test
	public void concurrentCallsOfOneClientAreAllCounted() throws Exception {
		final RateLimiter limiter = new RateLimiter();
		final RateLimit login = limitOf("login");
		final ExecutorService pool = Executors.newFixedThreadPool(8);
		final List<Future<?>> calls = new ArrayList<>();
		// 8 threads times 500 calls make 4000, and a lower count would mean lost updates.
		for (int thread = 0; thread < 8; thread++) {
			calls.add(pool.submit(() -> {
				for (int call = 0; call < 500; call++) {
					limiter.isLimitReached("client", login);
				}
			}));
		}
		// shutdown lets the submitted tasks finish, and get waits for each one and rethrows any
		// failure from it.
		pool.shutdown();
		for (final Future<?> call : calls) {
			call.get();
		}
		assertEquals(4000, limiter.stats.get("client").getCallsNumber("login", Duration.ofMinutes(1), Instant.now()));
	}

	@Test
	public void springSchedulesCleaningOfExpiredCalls() throws Exception {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("rate-limiter-context.xml")) {
			final RateLimiter limiter = context.getBean(RateLimiter.class);
			// quick expires after 100 ms, so the "expired" client should lose its only entry at a
			// cleaning.
			assertCalls(limiter, "expired", limitOf("quick"), false);
			assertCalls(limiter, "kept", limitOf("quick"), false);
			assertCalls(limiter, "kept", limitOf("login"), false);
			// The first cleaning runs at start, the next one 5 s later.
			final long end = System.currentTimeMillis() + 8000;
			// Polls every 100 ms for up to 8 s, long enough for the cleaning 5 s after start.
			while (limiter.stats.containsKey("expired") && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertFalse(limiter.stats.containsKey("expired"));
			// The kept client stays because of its login entry, while its expired quick entry is
			// gone.
			assertTrue(limiter.stats.get("kept").getCalls().containsKey("login"));
			assertNull(limiter.stats.get("kept").getCalls().get("quick"));
		}
	}
}
