package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.ks3.dto.GetObjectResult;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.GeneralSecurityException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSInputStream;
import org.apache.hadoop.fs.FileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seekable stream over one KS3 object.
 * <p>
 * The object is fetched in blocks of 1 MiB with ranged gets. Up to
 * fs.ks3.read.ahead.queue.size blocks from the reading position on are fetched ahead on the shared
 * IO pool, each into a buffer taken from {@link ReadBufferHolder}, so the buffers of all streams
 * stay within its capacity: the block being read waits for room, blocks further ahead are fetched
 * only while there is room. A seek inside the fetched blocks keeps them; any other seek drops
 * them and starts again at the new position.
 * </p>
 * <p>
 * With fs.ks3.client.encrypt.key.seed set, the stored bytes are ciphertext written by
 * {@link Ks3FileSystem#create}; reads return the plain text and positions count plain bytes. A seek
 * then reads forward through the plain text, from the start when it goes backwards.
 * </p>
 */
public class Ks3InputStream extends FSInputStream {
  private static final Logger LOG = LoggerFactory.getLogger(Ks3InputStream.class);

  private final String key;
  private final long contentLength;
  private final Ks3FileSystemStore store;
  private final FileSystem.Statistics statistics;
  private final ExecutorService pool;
  private final int blockSize;
  private final int queueSize;
  private final String keySeed;
  private final int keySize;

  /** Blocks fetched or being fetched, in order; the first one holds rawPos. */
  private final Deque<Block> readAhead = new ArrayDeque<>();
  /** Start of the next block to fetch. */
  private long nextBlockStart;
  /** Next stored byte to read. */
  private long rawPos;

  /** Decrypting view over the stored bytes, or null when the object is not encrypted. */
  private InputStream plain;
  private long plainPos;
  private boolean closed;

  public Ks3InputStream(Configuration conf, String key, long contentLength,
      Ks3FileSystemStore store, FileSystem.Statistics statistics, ExecutorService pool)
      throws IOException {
    this.key = key;
    this.contentLength = contentLength;
    this.store = store;
    this.statistics = statistics;
    this.pool = pool;
    this.blockSize = Constants.READ_AHEAD_BLOCK_SIZE;
    this.queueSize = conf.getInt(Constants.READ_AHEAD_QUEUE_SIZE, Constants.DEFAULT_READ_AHEAD_QUEUE_SIZE);
    this.keySeed = conf.get(Constants.ENCRYPT_KEY_SEED, null);
    this.keySize = conf.getInt(Constants.ENCRYPT_KEY_SIZE, Constants.DEFAULT_ENCRYPT_KEY_SIZE);
    if (keySeed != null) {
      openPlain();
    }
  }

  /** One block of the object: bytes [start, start + length), fetched into its own buffer. */
  private final class Block {
    final long start;
    final int length;
    private final byte[] buffer;
    private final Future<?> task;
    private boolean released;

    Block(long start, int length, byte[] buffer) {
      this.start = start;
      this.length = length;
      this.buffer = buffer;
      this.task = pool.submit(this::fetch);
    }

    private Void fetch() throws Exception {
      GetObjectResult result = store.retrieveBlock(key, start, start + length - 1L);
      try (InputStream in = result.getObject().getObjectContent()) {
        int done = 0;
        while (done < length) {
          int n = in.read(buffer, done, length - done);
          if (n < 0) {
            throw new EOFException("Object " + key + " ended at " + (start + done)
                + ", expected " + (start + length));
          }
          done += n;
        }
      }
      return null;
    }

    byte[] await() throws IOException {
      try {
        task.get();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new InterruptedIOException("Interrupted while reading " + key);
      } catch (ExecutionException e) {
        Throwable cause = e.getCause();
        if (cause instanceof IOException) {
          throw (IOException) cause;
        }
        throw new IOException("Failed to read " + key + " at " + start + ": " + cause, cause);
      }
      return buffer;
    }

    /** Drops the block and gives its buffer back to the pool. */
    void discard() {
      // A fetch not yet started never runs.
      task.cancel(false);
      if (!released) {
        released = true;
        ReadBufferHolder.release(buffer);
      }
    }
  }

  /**
   * Makes the first read-ahead block the one holding rawPos, and fills the queue behind it.
   */
  private Block currentBlock() throws IOException {
    while (!readAhead.isEmpty() && readAhead.peekFirst().start + readAhead.peekFirst().length <= rawPos) {
      readAhead.pollFirst().discard();
    }
    if (!readAhead.isEmpty() && readAhead.peekFirst().start > rawPos) {
      dropReadAhead();
    }
    if (readAhead.isEmpty()) {
      nextBlockStart = rawPos / blockSize * blockSize;
    }
    while (readAhead.size() < queueSize && nextBlockStart < contentLength) {
      int length = (int) Math.min(blockSize, contentLength - nextBlockStart);
      byte[] buffer;
      if (readAhead.isEmpty()) {
        // The block being read waits for room; blocks ahead are fetched only while there is room.
        try {
          buffer = ReadBufferHolder.allocate(length);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new InterruptedIOException("Interrupted while reading " + key);
        }
      } else {
        buffer = ReadBufferHolder.tryAllocate(length);
        if (buffer == null) {
          break;
        }
      }
      readAhead.addLast(new Block(nextBlockStart, length, buffer));
      nextBlockStart += length;
    }
    return readAhead.peekFirst();
  }

  private void dropReadAhead() {
    while (!readAhead.isEmpty()) {
      readAhead.pollFirst().discard();
    }
  }

  /** Reads stored bytes at rawPos. */
  private int readRaw(byte[] b, int off, int len) throws IOException {
    if (rawPos >= contentLength) {
      return -1;
    }
    if (len == 0) {
      return 0;
    }
    Block block = currentBlock();
    byte[] data = block.await();
    int offset = (int) (rawPos - block.start);
    int n = Math.min(len, block.length - offset);
    System.arraycopy(data, offset, b, off, n);
    rawPos += n;
    return n;
  }

  /** Starts the decrypting view from the first stored byte. */
  private void openPlain() throws IOException {
    rawPos = 0;
    plainPos = 0;
    InputStream raw = new InputStream() {
      @Override
      public int read() throws IOException {
        byte[] one = new byte[1];
        int n = readRaw(one, 0, 1);
        return n <= 0 ? -1 : one[0] & 0xff;
      }

      @Override
      public int read(byte[] b, int off, int len) throws IOException {
        return readRaw(b, off, len);
      }
    };
    try {
      plain = Utils.getCipherInputStream(raw, keySeed, keySize);
    } catch (GeneralSecurityException e) {
      throw new IOException("Cipher exception: Can not get CipherInputStream.", e);
    }
  }

  private void checkNotClosed() throws IOException {
    if (closed) {
      throw new IOException("Stream is closed: " + key);
    }
  }

  @Override
  public synchronized void seek(long pos) throws IOException {
    checkNotClosed();
    if (pos < 0) {
      throw new EOFException("Cannot seek to a negative offset " + pos);
    }
    if (plain == null) {
      if (pos > contentLength) {
        throw new EOFException("Attempted to seek or read past the end of the file " + pos);
      }
      rawPos = pos;
      return;
    }
    if (pos < plainPos) {
      openPlain();
    }
    byte[] skipBuffer = new byte[8192];
    while (plainPos < pos) {
      int n = plain.read(skipBuffer, 0, (int) Math.min(skipBuffer.length, pos - plainPos));
      if (n < 0) {
        throw new EOFException("Attempted to seek or read past the end of the file " + pos);
      }
      plainPos += n;
    }
  }

  @Override
  public synchronized long getPos() throws IOException {
    return plain == null ? rawPos : plainPos;
  }

  @Override
  public boolean seekToNewSource(long targetPos) throws IOException {
    return false;
  }

  @Override
  public synchronized int read() throws IOException {
    byte[] one = new byte[1];
    int n;
    do {
      n = read(one, 0, 1);
    } while (n == 0);
    return n < 0 ? -1 : one[0] & 0xff;
  }

  @Override
  public synchronized int read(byte[] b, int off, int len) throws IOException {
    checkNotClosed();
    int n;
    if (plain == null) {
      n = readRaw(b, off, len);
    } else {
      n = plain.read(b, off, len);
      if (n > 0) {
        plainPos += n;
      }
    }
    if (n > 0 && statistics != null) {
      statistics.incrementBytesRead(n);
    }
    return n;
  }

  @Override
  public synchronized int available() throws IOException {
    checkNotClosed();
    if (plain != null) {
      return plain.available();
    }
    return (int) Math.min(Integer.MAX_VALUE, contentLength - rawPos);
  }

  @Override
  public synchronized void close() throws IOException {
    if (closed) {
      return;
    }
    closed = true;
    dropReadAhead();
    LOG.debug("Closed input stream of {} at {}", key, rawPos);
    super.close();
  }
}
