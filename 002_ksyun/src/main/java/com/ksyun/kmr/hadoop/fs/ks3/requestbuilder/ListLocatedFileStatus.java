package com.ksyun.kmr.hadoop.fs.ks3.requestbuilder;

import com.ksyun.kmr.hadoop.fs.ks3.Ks3FileSystem;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.LocatedFileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.PathFilter;
import org.apache.hadoop.fs.RemoteIterator;

/**
 * Iterators of located statuses for listFiles and listLocatedStatus.
 */
public class ListLocatedFileStatus {

  private ListLocatedFileStatus() {
  }

  /**
   * Lists the path: with recursive every object below it, else its direct children; with
   * onlyFiles directories are left out. Only statuses every filter accepts are returned.
   */
  public static RemoteIterator<LocatedFileStatus> genIterator(Ks3FileSystem fs, Path path,
      boolean recursive, boolean onlyFiles, PathFilter... filters) throws IOException {
    List<FileStatus> statuses = new ListFileStatus(fs, path, false).listAll(recursive, onlyFiles);
    final Iterator<FileStatus> it = statuses.stream()
        .filter(status -> ListFileStatus.accept(status.getPath(), filters))
        .iterator();
    return new RemoteIterator<LocatedFileStatus>() {
      @Override
      public boolean hasNext() {
        return it.hasNext();
      }

      @Override
      public LocatedFileStatus next() throws IOException {
        FileStatus status = it.next();
        return new LocatedFileStatus(status,
            status.isFile() ? fs.getFileBlockLocations(status, 0, status.getLen()) : null);
      }
    };
  }
}
