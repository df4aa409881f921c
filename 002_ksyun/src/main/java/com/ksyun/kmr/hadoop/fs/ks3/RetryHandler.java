package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.kmr.hadoop.FileSystemStoreContext;
import com.ksyun.ks3.exception.Ks3ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.util.concurrent.RateLimiter;

/**
 * Runs one store request up to a number of attempts.
 * <p>
 * Every attempt first takes a permit from the rate limiter, when there is one. A 404 answer is
 * never retried: with skip404 the request yields null (a missing object is not an error), without
 * it the error is thrown at once. Any other failure is retried until the attempts are used up, and
 * the last failure is thrown. When the context asks for it, the store's KS3 client is renewed
 * before each retry, so the next attempt runs on a fresh client.
 * </p>
 */
public class RetryHandler {
  private static final Logger LOG = LoggerFactory.getLogger(RetryHandler.class);

  /** A request that yields a result. */
  public interface Action<T> {
    T run() throws Exception;
  }

  /** A request that yields nothing. */
  public interface VoidAction {
    void run() throws Exception;
  }

  private final boolean skip404;
  private final RateLimiter rateLimiter;
  private final int attempts;
  private final FileSystemStoreContext context;

  public RetryHandler(int attempts, FileSystemStoreContext context) {
    this(false, null, attempts, context);
  }

  public RetryHandler(RateLimiter rateLimiter, int attempts, FileSystemStoreContext context) {
    this(false, rateLimiter, attempts, context);
  }

  public RetryHandler(boolean skip404, int attempts, FileSystemStoreContext context) {
    this(skip404, null, attempts, context);
  }

  public RetryHandler(boolean skip404, RateLimiter rateLimiter, int attempts,
      FileSystemStoreContext context) {
    this.skip404 = skip404;
    this.rateLimiter = rateLimiter;
    this.attempts = attempts;
    this.context = context;
  }

  public void retryProcess(VoidAction action, Ks3FileSystemStore store) {
    retryProcess(() -> {
      action.run();
      return null;
    }, store);
  }

  /**
   * Returns the action's result, or null when skip404 is set and the service answered 404.
   * Unchecked failures are thrown as they are; checked ones are wrapped in a RuntimeException.
   */
  public <T> T retryProcess(Action<T> action, Ks3FileSystemStore store) {
    for (int attempt = 1; ; attempt++) {
      if (rateLimiter != null) {
        rateLimiter.acquire();
      }
      try {
        return action.run();
      } catch (Exception e) {
        if (e instanceof Ks3ServiceException && ((Ks3ServiceException) e).getStatusCode() == 404) {
          if (skip404) {
            LOG.debug("Skip 404: {}", e.getMessage());
            return null;
          }
          throw (Ks3ServiceException) e;
        }
        if (attempt >= attempts) {
          LOG.warn("Request failed after {} attempt(s): {}", attempt, e.getMessage());
          if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
          }
          throw new RuntimeException(e);
        }
        LOG.info("Request failed, attempt {} of {}: {}", attempt, attempts, e.getMessage());
        if (context.ks3RenewClientWhileException) {
          store.renewKs3Client();
        }
      }
    }
  }
}
