package com.ksyun.kmr.hadoop;

import org.apache.hadoop.fs.FileSystem;

/**
 * Settings and counters a file system store shares with the request helpers it runs, such as the
 * retry handler.
 */
public class FileSystemStoreContext {
  /** Statistics of the file system that owns the store. */
  public FileSystem.Statistics statistics;

  /** Attempts for part uploads and part copies (fs.ks3.request.attempts.maximum). */
  public int ks3RequestAttemptsMaximum;

  /** Whether a failed attempt renews the KS3 client before the next one. */
  public boolean ks3RenewClientWhileException;
}
