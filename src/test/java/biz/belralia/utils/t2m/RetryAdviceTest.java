/*
 * Loads retry-context.xml and calls @RetryOnFailure methods on the Service bean. Each attempt
 * records the resource bound to the entity manager factory in the running transaction, so entries
 * that are distinct and not null show a new transaction for every attempt. Lock failures are
 * expected to be retried up to maxAttempt, with the last one thrown to the caller, while other
 * exceptions must pass through after one attempt. The context and its bean are shared by all
 * tests, so the record is cleared before each one.
 */
package biz.belralia.utils.t2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;

import org.hibernate.exception.LockAcquisitionException;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import biz.belralia.utils.RetryOnFailure;

public class RetryAdviceTest {

	public static class Service {
		@PersistenceUnit
		private EntityManagerFactory entityManagerFactory;

		private final List<Object> transactions = new ArrayList<>();
		/**
		 * The exception is kept so that the test can check the very same instance reaches the
		 * caller.
		 */
		private RuntimeException thrown;

		// Read through methods: the test holds a proxy, whose own fields stay unset.
		public List<Object> transactions() {
			return transactions;
		}

		public RuntimeException thrown() {
			return thrown;
		}

		private void run() {
			// The entity manager that the running transaction holds, one for each transaction.
			transactions.add(TransactionSynchronizationManager.getResource(entityManagerFactory));
		}

		@RetryOnFailure(maxAttempt = 3)
		public String lockedTwice() {
			run();
			// Attempts 1 and 2 see list sizes 1 and 2 and throw, and attempt 3 sees 3 and returns
			// "done". This works only if the list starts empty, which clear ensures.
			if (transactions.size() < 3) {
				throw new LockAcquisitionException("locked", new SQLException());
			}
			return "done";
		}

		@RetryOnFailure(maxAttempt = 2)
		public void alwaysLocked() {
			run();
			// Always fails on a lock, so with maxAttempt 2 it runs exactly twice before the
			// exception escapes.
			throw thrown = new LockAcquisitionException("locked", new SQLException());
		}

		/**
		 * Allows the default three attempts, but an IllegalStateException is not a lock failure,
		 * so only one attempt is made.
		 */
		@RetryOnFailure
		public void broken() {
			run();
			throw thrown = new IllegalStateException("broken");
		}
	}

	/**
	 * Static, so all tests share one context and the same Service instance with its recorded list.
	 */
	private static ClassPathXmlApplicationContext context;
	private Service service;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("retry-context.xml");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Before
	public void clear() {
		service = context.getBean(Service.class);
		// Cleared through the method, because the bean returned may be a proxy whose own list
		// field is never used.
		service.transactions().clear();
	}

	@Test
	public void retriesLockFailuresEachInItsOwnTransaction() {
		assertEquals("done", service.lockedTwice());
		assertEquals(3, service.transactions().size());
		for (final Object transaction : service.transactions()) {
			assertNotNull(transaction);
		}
		// Three distinct entries mean three different entity managers, one for each attempt's
		// transaction.
		assertEquals(3, new HashSet<>(service.transactions()).size());
	}

	@Test
	public void lastFailureReachesTheCallerAfterMaxAttempt() {
		try {
			service.alwaysLocked();
			fail();
		} catch (final LockAcquisitionException e) {
			assertSame(service.thrown(), e);
		}
		assertEquals(2, service.transactions().size());
	}

	@Test
	public void otherFailuresAreNotRetried() {
		try {
			service.broken();
			fail();
		} catch (final IllegalStateException e) {
			assertSame(service.thrown(), e);
		}
		assertEquals(1, service.transactions().size());
	}
}
