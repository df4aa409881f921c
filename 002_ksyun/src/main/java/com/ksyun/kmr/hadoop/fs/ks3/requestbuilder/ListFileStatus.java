package com.ksyun.kmr.hadoop.fs.ks3.requestbuilder;

import com.ksyun.kmr.hadoop.fs.ks3.Ks3FileStatus;
import com.ksyun.kmr.hadoop.fs.ks3.Ks3FileSystem;
import com.ksyun.kmr.hadoop.fs.ks3.ListObjectsResult;
import com.ksyun.ks3.dto.Ks3ObjectSummary;
import com.ksyun.ks3.exception.Ks3ServiceException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.PathFilter;

/**
 * Builds the statuses of a listing.
 * <p>
 * A plain listing gives the direct children of a directory: its objects as files and its
 * sub-directories (common prefixes and directory objects) as directories. A path that is a file
 * lists as itself, and a missing path or bucket throws FileNotFoundException.
 * </p>
 * <p>
 * A flat listing gives every object whose key starts with the path's key as it is, e.g. "logs"
 * matches "logs/2020/a" and "logs2", which the filters then narrow down.
 * </p>
 */
public class ListFileStatus {
  private final Ks3FileSystem fs;
  private final Path path;
  private final boolean isFlat;

  public ListFileStatus(Ks3FileSystem fs, Path path, boolean isFlat) {
    this.fs = fs;
    this.path = path;
    this.isFlat = isFlat;
  }

  /**
   * Returns the statuses every filter accepts.
   */
  public FileStatus[] listStatus(PathFilter... filters) throws IOException {
    List<FileStatus> statuses = listAll(isFlat, false);
    List<FileStatus> accepted = new ArrayList<>(statuses.size());
    for (FileStatus status : statuses) {
      if (accept(status.getPath(), filters)) {
        accepted.add(status);
      }
    }
    return accepted.toArray(new FileStatus[0]);
  }

  static boolean accept(Path p, PathFilter... filters) {
    if (filters != null) {
      for (PathFilter filter : filters) {
        if (filter != null && !filter.accept(p)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Lists the path; recursive lists every object below it, onlyFiles leaves directories out.
   */
  List<FileStatus> listAll(boolean recursive, boolean onlyFiles) throws IOException {
    String key = fs.pathToKey(path);
    String prefix = key;
    if (!isFlat && !prefix.isEmpty() && !prefix.endsWith("/")) {
      prefix += "/";
    }

    ListObjectsResult result;
    try {
      result = new ListDir(fs.getStore(), prefix, recursive, 0, 1000, false).listAll();
    } catch (Ks3ServiceException e) {
      if (e.getStatusCode() == 404) {
        throw new FileNotFoundException(path + ": " + e.getErrorMessage());
      }
      throw e;
    }

    List<FileStatus> statuses = new ArrayList<>();
    for (Ks3ObjectSummary summary : result.objectSummaries) {
      String itemKey = summary.getKey();
      if (itemKey.equals(prefix) && !isFlat) {
        continue; // the directory object of the listed directory
      }
      Path itemPath = fs.toQ(fs.keyToPath(itemKey));
      if (itemKey.endsWith("/")) {
        if (!onlyFiles) {
          statuses.add(new Ks3FileStatus(itemPath, itemKey));
        }
      } else {
        statuses.add(new Ks3FileStatus(summary.getSize(),
            Ks3FileSystem.dateToLong(summary.getLastModified()), itemPath, fs.ks3BlockSize,
            summary.getETag()));
      }
    }
    if (!onlyFiles) {
      for (String commonPrefix : result.commonPrefixes) {
        statuses.add(new Ks3FileStatus(fs.toQ(fs.keyToPath(commonPrefix)), commonPrefix));
      }
    }

    if (statuses.isEmpty() && !isFlat) {
      // Nothing below: the path is a file, an empty directory, or missing.
      Ks3FileStatus status = fs.getFileStatus(path, true);
      if (status.isFile()) {
        statuses.add(status);
      }
    }
    return statuses;
  }
}
