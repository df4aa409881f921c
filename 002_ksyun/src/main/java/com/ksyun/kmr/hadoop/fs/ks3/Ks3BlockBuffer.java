package com.ksyun.kmr.hadoop.fs.ks3;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * One block of an upload held in memory: the key it goes to, its part number (block id, from 1)
 * and its bytes. {@link #inBuffer} is the body of the request that sends it, rebuilt by
 * {@link #refreshInputData(int)} before every attempt.
 */
public class Ks3BlockBuffer {
  private final String key;
  private final int blockId;
  private final byte[] buffer;
  private int length;

  /** The request body: the first blockLength bytes of the block. */
  public InputStream inBuffer;

  public Ks3BlockBuffer(String key, int blockId, int capacity) {
    this.key = key;
    this.blockId = blockId;
    this.buffer = new byte[capacity];
  }

  /**
   * Copies as many bytes as fit and returns their count.
   */
  public int write(byte[] b, int off, int len) {
    int n = Math.min(len, buffer.length - length);
    System.arraycopy(b, off, buffer, length, n);
    length += n;
    return n;
  }

  public boolean isFull() {
    return length == buffer.length;
  }

  public int length() {
    return length;
  }

  /**
   * Rebuilds the request body from the start of the block, so a retry sends the same bytes again.
   */
  public void refreshInputData(int blockLength) {
    inBuffer = new ByteArrayInputStream(buffer, 0, blockLength);
  }

  public String getKey() {
    return key;
  }

  public int getBlockId() {
    return blockId;
  }
}
