/*
 * Runs an intercepted method inside a new transaction and reruns it after locking, persistence or
 * transaction exceptions, up to the annotation's maxAttempt runs. Each attempt commits on success.
 * Retryable failures go to retryOnCatch, which logs and rolls back, while any other throwable
 * rolls back and propagates at once. The order value lets the container place this advice among
 * other ordered advice.
 */
package biz.belralia.utils.t2m;

import biz.belralia.utils.RetryOnFailure;

import javax.annotation.Resource;
import javax.persistence.PersistenceException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.hibernate.PessimisticLockException;
import org.hibernate.exception.LockAcquisitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.orm.jpa.JpaOptimisticLockingFailureException;
import org.springframework.orm.jpa.JpaSystemException;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Aspect
public class RetryAdvice implements Ordered {
  // jpa stuff
  @Resource
  private JpaTransactionManager transactionManager;

  private int order = 1;

  @Override
  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public Object retry(final ProceedingJoinPoint pjp, RetryOnFailure rof) throws Throwable {
    int maxAttempt = rof.maxAttempt();

    String className = pjp.getTarget().getClass().getName();
    Logger logger = LoggerFactory.getLogger(className);

    TransactionStatus status = null;

    int tryNb = 0;
    while (true) {
      try {
        // Each attempt gets its own fresh transaction, so a rolled-back attempt does not carry
        // over into the next one.
        status = transactionManager.getTransaction(new DefaultTransactionDefinition(DefaultTransactionDefinition.PROPAGATION_REQUIRES_NEW));
        if (tryNb > 0) {
          if (logger.isDebugEnabled()) {
            logger.debug("let's retry " + "[" + tryNb + "/" + maxAttempt + "]");
          }
        }
        Object result = pjp.proceed();
        // A failed commit raises a TransactionException, so it is retried like the other listed
        // failures.
        transactionManager.commit(status);
        return result;
      } catch (JpaOptimisticLockingFailureException | PersistenceException | LockAcquisitionException | PessimisticLockException | JpaSystemException | TransactionException e) {
        retryOnCatch(pjp, logger, status, e);
        // With maxAttempt 3, three runs happen and the third failure is rethrown. A maxAttempt of
        // 0 or 1 still allows one run.
        if (++tryNb >= maxAttempt) {
          if (logger.isDebugEnabled())
            logger.debug("No more attempt for: " + e.getMessage());

          throw e;
        }
      } catch (Throwable e) {
        logger.info("unhandled exception seen in RetryOnFailure: " + e);
        // status is null if the first getTransaction call fails, and a completed status must not
        // be rolled back again.
        if (status != null && !status.isCompleted()) {
          transactionManager.rollback(status);
        }
        throw e;
      }
    }
  }

  protected void retryOnCatch(final ProceedingJoinPoint pjp, Logger logger, TransactionStatus status, Throwable e) throws Throwable {

    logger.info("exception during " + pjp.getSignature().getName() + ": " + e.getMessage());
    if (logger.isDebugEnabled())
      logger.debug("exception during " + pjp.getSignature().getName(), e);

    if (status != null && !status.isCompleted()) {
      transactionManager.rollback(status);
    }
  }
}
