/*
 * Checks RetryHandler as the KS3 store uses it. An action that throws a client exception is rerun
 * until it succeeds or the attempts run out. A 404 service error is not rerun, and with skip404 it
 * gives null instead of being thrown. The second test gives the store a client built with null
 * keys, so createEmptyObject meets a 403. The store keeps that client unless
 * fs.ks3.renew.client.while.exception is set; with it set, the call succeeds on a new client.
 */
package com.ksyun.kmr.hadoop.fs.ks3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ksyun.kmr.hadoop.FileSystemStoreContext;
import com.ksyun.ks3.dto.Authorization;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.ks3.service.Ks3;
import com.ksyun.ks3.service.Ks3Client;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.junit.Test;

/** Job 5: attempts, skip404 and client renewal, as the store's requests use them. */
public class RetryHandlerTest extends Ks3TestBase {

  @Test
  public void attemptsAndSkip404() {
    FileSystemStoreContext context = new FileSystemStoreContext();
    AtomicInteger calls = new AtomicInteger();
    // Throws on the first two calls and returns on the third, so three attempts is the fewest that
    // succeed. The shared counter records how many attempts were made.
    RetryHandler.Action<String> failsTwice = () -> {
      if (calls.incrementAndGet() <= 2) {
        throw new Ks3ClientException("connection reset");
      }
      return "ok";
    };
    assertEquals("ok", new RetryHandler(3, context).retryProcess(failsTwice, null));
    assertEquals(3, calls.get());

    // Reset so the count starts again from the first failure. With two attempts both calls throw,
    // and the last exception reaches the caller after two calls.
    calls.set(0);
    try {
      new RetryHandler(2, context).retryProcess(failsTwice, null);
      fail("two attempts are not enough");
    } catch (Ks3ClientException expected) {
      assertEquals(2, calls.get());
    }

    calls.set(0);
    RetryHandler.Action<String> missing = () -> {
      calls.incrementAndGet();
      throw new Ks3ServiceException(404, "NoSuchKey", "missing", "id");
    };
    // With skip404 on, the 404 ends the process with null after one call. Without it the same 404
    // is thrown, also after one call, which is why the counter ends at 2 across both handlers.
    assertNull(new RetryHandler(true, 3, context).retryProcess(missing, null));
    try {
      new RetryHandler(3, context).retryProcess(missing, null);
      fail("404 without skip404");
    } catch (Ks3ServiceException expected) {
      assertEquals(404, expected.getStatusCode());
    }
    assertEquals(2, calls.get()); // a 404 is never retried
  }

  private Ks3FileSystemStore storeWithBrokenClient(boolean renew) throws Exception {
    Configuration conf = conf();
    conf.setBoolean("fs.ks3.renew.client.while.exception", renew);
    Ks3FileSystemStore store = ((Ks3FileSystem) open(conf)).getStore();
    store.ks3Client = new Ks3Client(new Authorization(null, null));
    return store;
  }

  @Test
  public void renewsTheClientWhenAsked() throws Exception {
    Ks3FileSystemStore store = storeWithBrokenClient(false);
    try {
      store.createEmptyObject("dir/");
      fail("the broken client is kept");
    } catch (Ks3ServiceException expected) {
      assertEquals(403, expected.getStatusCode());
    }
    fs.close();

    store = storeWithBrokenClient(true);
    // Kept so the test can show that the failed attempt made the store swap in a new client. The
    // directory marker then reads back as /dir.
    Ks3 broken = store.ks3Client;
    store.createEmptyObject("dir/");
    assertNotSame(broken, store.ks3Client);
    assertTrue(fs.getFileStatus(new Path("/dir")).isDirectory());
  }
}
