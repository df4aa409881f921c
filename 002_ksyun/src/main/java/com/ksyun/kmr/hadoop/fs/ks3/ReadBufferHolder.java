package com.ksyun.kmr.hadoop.fs.ks3;

/**
 * The read buffers shared by every open input stream of the JVM. Their total size stays within the
 * capacity (fs.ks3.read.buffer.pool.capacity, in bytes; 0 or less means no bound): a stream that
 * asks for more waits until others give buffers back. A single buffer larger than the whole
 * capacity is handed out only while no other buffer is out.
 */
public final class ReadBufferHolder {
  private static final Object LOCK = new Object();
  private static long capacity = -1L;
  private static long used = 0L;

  private ReadBufferHolder() {
  }

  /**
   * Sets the capacity; the last file system initialized sets it for all.
   */
  public static void initialize(long poolCapacity) {
    synchronized (LOCK) {
      capacity = poolCapacity;
      LOCK.notifyAll();
    }
  }

  /**
   * Takes a buffer of the given size, waiting while the pool has no room for it.
   */
  public static byte[] allocate(int size) throws InterruptedException {
    synchronized (LOCK) {
      while (capacity > 0 && used > 0 && used + size > capacity) {
        LOCK.wait();
      }
      used += size;
    }
    return new byte[size];
  }

  /**
   * Takes a buffer of the given size if the pool has room for it now, else returns null.
   */
  public static byte[] tryAllocate(int size) {
    synchronized (LOCK) {
      if (capacity > 0 && used > 0 && used + size > capacity) {
        return null;
      }
      used += size;
    }
    return new byte[size];
  }

  /**
   * Gives a buffer taken from the pool back.
   */
  public static void release(byte[] buffer) {
    if (buffer == null) {
      return;
    }
    synchronized (LOCK) {
      used -= buffer.length;
      LOCK.notifyAll();
    }
  }
}
