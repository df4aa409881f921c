package com.ksyun.kmr.hadoop.fs.ks3;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.Path;

/**
 * Status of a KS3 path: a file object, or a directory with the key of its directory object.
 */
public class Ks3FileStatus extends FileStatus {
  private String dirKey;
  /** True when the directory was found through an object below it, so it has children. */
  private boolean checkedIsNotEmpty;
  private String eTag;

  /**
   * A directory.
   *
   * @param path   the qualified path
   * @param dirKey the key of its directory object, e.g. "a/b/"
   */
  public Ks3FileStatus(Path path, String dirKey) {
    this(path, dirKey, false);
  }

  public Ks3FileStatus(Path path, String dirKey, boolean checkedIsNotEmpty) {
    super(0, true, 1, 0, 0, path);
    this.dirKey = dirKey;
    this.checkedIsNotEmpty = checkedIsNotEmpty;
  }

  /**
   * A file.
   */
  public Ks3FileStatus(long length, long modificationTime, Path path, long blockSize,
      String eTag) {
    super(length, false, 1, blockSize, modificationTime, path);
    this.eTag = eTag;
  }

  public String getDirKey() {
    return dirKey;
  }

  public boolean isCheckedIsNotEmpty() {
    return checkedIsNotEmpty;
  }
}
