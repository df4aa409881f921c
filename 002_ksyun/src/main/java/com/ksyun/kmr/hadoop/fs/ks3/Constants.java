package com.ksyun.kmr.hadoop.fs.ks3;

/**
 * Defaults shared by the KS3 file system classes.
 */
public final class Constants {

  private Constants() {
  }

  /** Default max size of the shared IO pool (fs.ks3.io.thread.pool.maxSize). */
  public static final int DEFAULT_IO_THREAD_POOL_MAX_SIZE = 32;

  /** Bytes fetched by one read-ahead request, 1 MiB. */
  public static final int READ_AHEAD_BLOCK_SIZE = 1048576;

  /** Blocks kept in flight ahead of the reader (fs.ks3.read.ahead.queue.size). */
  public static final String READ_AHEAD_QUEUE_SIZE = "fs.ks3.read.ahead.queue.size";
  public static final int DEFAULT_READ_AHEAD_QUEUE_SIZE = 10;

  public static final String ENCRYPT_KEY_SEED = "fs.ks3.client.encrypt.key.seed";
  public static final String ENCRYPT_KEY_SIZE = "fs.ks3.client.encrypt.key.size";
  public static final int DEFAULT_ENCRYPT_KEY_SIZE = 128;

  /** Access key and secret key of the default authorization provider. */
  public static final String ACCESS_KEY = "fs.ks3.access.key";
  public static final String SECRET_KEY = "fs.ks3.secret.key";
}
