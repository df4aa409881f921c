package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.kmr.hadoop.fs.ks3.parallel.ThreadFactoryBuilder;
import com.ksyun.ks3.dto.PartETag;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.util.concurrent.RateLimiter;

/**
 * Writes one KS3 object.
 * <p>
 * Bytes are gathered in blocks of the store's blockSize (fs.ks3.multipart.uploads.block.size).
 * An object that fits in one block is sent with a single put on close. Once a block fills up, a
 * multipart upload starts: every full block is uploaded as a part on
 * parallel.upload.part.thread.size threads, with at most parallel.upload.part.pool.size blocks
 * held at once and parallel.upload.part.speed.limit parts per second, and close uploads the last
 * part and completes the upload.
 * </p>
 * <p>
 * With a second key (the direct output committer's temporary key), close also leaves an empty
 * object at that key once the data is at the first one.
 * </p>
 */
public class Ks3OutputStream extends OutputStream {
  private static final Logger LOG = LoggerFactory.getLogger(Ks3OutputStream.class);

  private final Ks3FileSystemStore store;
  private final String key;
  private final String infoKey;
  private final int blockSize;

  private Ks3BlockBuffer current;
  private int nextBlockId = 1;

  private String uploadId;
  private ExecutorService uploadService;
  private Semaphore heldBlocks;
  private RateLimiter rateLimiter;
  private final List<PartETag> eTags = Collections.synchronizedList(new ArrayList<>());
  private final List<Future<PartETag>> parts = new ArrayList<>();

  private boolean closed;

  public Ks3OutputStream(Ks3FileSystemStore store, String key) {
    this(store, key, null);
  }

  public Ks3OutputStream(Ks3FileSystemStore store, String key, String infoKey) {
    this.store = store;
    this.key = key;
    this.infoKey = infoKey;
    this.blockSize = store.blockSize;
    this.current = new Ks3BlockBuffer(key, nextBlockId++, blockSize);
  }

  @Override
  public synchronized void write(int b) throws IOException {
    write(new byte[] {(byte) b}, 0, 1);
  }

  @Override
  public synchronized void write(byte[] b, int off, int len) throws IOException {
    if (closed) {
      throw new IOException("Stream is closed: " + key);
    }
    while (len > 0) {
      int n = current.write(b, off, len);
      off += n;
      len -= n;
      if (current.isFull() && len > 0) {
        // A full block is sent only when more bytes follow, so an object of exactly one block
        // still goes with a single put.
        uploadCurrentPart();
      }
    }
  }

  /**
   * Starts the multipart upload on the first call, then hands the current block to the upload
   * threads and opens the next one.
   */
  private void uploadCurrentPart() throws IOException {
    if (uploadId == null) {
      uploadId = store.initMultipartUpload(key);
      uploadService = Executors.newFixedThreadPool(store.parallel_upload_part_thread_size,
          new ThreadFactoryBuilder("ks3-upload-part-Thread-%d").build());
      heldBlocks = new Semaphore(store.parallel_upload_part_pool_size);
      rateLimiter = RateLimiter.create(store.parallel_upload_part_limit);
      LOG.debug("Multipart upload of {} started, upload id {}", key, uploadId);
    }
    final Ks3BlockBuffer block = current;
    final int length = block.length();
    try {
      heldBlocks.acquire();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InterruptedIOException("Interrupted while uploading " + key);
    }
    parts.add(uploadService.submit(() -> {
      try {
        PartETag eTag = store.uploadPart(block, uploadId, rateLimiter, length);
        eTags.add(eTag);
        return eTag;
      } finally {
        heldBlocks.release();
      }
    }));
    current = new Ks3BlockBuffer(key, nextBlockId++, blockSize);
  }

  @Override
  public synchronized void close() throws IOException {
    if (closed) {
      return;
    }
    closed = true;
    try {
      if (uploadId == null) {
        store.putObject(current, current.length());
      } else {
        if (current.length() > 0) {
          uploadCurrentPart();
        }
        for (Future<PartETag> part : parts) {
          part.get();
        }
        store.completeMultipartUpload(key, uploadId, eTags);
      }
      if (infoKey != null) {
        store.createEmptyObject(infoKey);
      }
      LOG.debug("Wrote {} in {} part(s)", key, parts.isEmpty() ? 1 : parts.size());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InterruptedIOException("Interrupted while uploading " + key);
    } catch (ExecutionException e) {
      throw new IOException("Failed to upload " + key + ": " + e.getCause(), e.getCause());
    } catch (RuntimeException e) {
      throw new IOException("Failed to upload " + key + ": " + e.getMessage(), e);
    } finally {
      current = null;
      if (uploadService != null) {
        uploadService.shutdown();
      }
    }
  }
}
