package com.ksyun.kmr.hadoop.fs.ks3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

import com.ksyun.ks3.dto.Authorization;
import com.ksyun.ks3.dto.CopyResult;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.service.Ks3;
import com.ksyun.ks3.service.Ks3Client;
import com.ksyun.ks3.service.request.CopyObjectRequest;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.junit.Test;

/** Job 1: the file system operations FsShell runs, through FileSystem.get on ks3:// URIs. */
public class Ks3FileSystemTest extends Ks3TestBase {

  private static Set<String> names(FileStatus[] statuses) {
    Set<String> names = new TreeSet<>();
    for (FileStatus s : statuses) {
      // Directories get a trailing slash, so the directory /a/b shows as "/a/b/" and can be told
      // apart from a file; the TreeSet makes listing order irrelevant.
      names.add(s.getPath().toUri().getPath() + (s.isDirectory() ? "/" : ""));
    }
    return names;
  }

  @Test
  public void fileSystemOperations() throws Exception {
    Configuration conf = conf();
    // 1 MiB parts, so the 2,560,000-byte file below needs three parts, since two parts cover only
    // 2,097,152 bytes.
    conf.setInt("fs.ks3.multipart.uploads.block.size", 1 << 20);
    conf.setInt("fs.ks3.read.ahead.queue.size", 3);
    // 5 << 19 is 2,621,440 bytes, i.e. 2.5 MiB.
    conf.setLong("fs.ks3.read.buffer.pool.capacity", 5 << 19); // two 1 MiB read blocks at a time
    FileSystem fs = open(conf);
    byte[] small = "hello world\n".getBytes("UTF-8");
    // 10000 << 8 is 2,560,000 bytes.
    byte[] big = randomBytes(10000 << 8); // three multipart parts, three read blocks

    assertTrue(fs.mkdirs(new Path("/a/b/c")));
    write(fs, new Path("/a/small.txt"), small);
    write(fs, new Path("ks3://bkt/a/big.bin"), big);
    assertEquals(big.length, stored("a/big.bin").length);
    assertArrayEquals(small, read(fs, new Path("/a/small.txt")));
    assertArrayEquals(big, read(fs, new Path("/a/big.bin")));

    // seeks within and outside of the blocks read ahead
    try (FSDataInputStream in = fs.open(new Path("/a/big.bin"))) {
      // With 1,048,576-byte blocks, 2,557,440 lies in block three, 5 in block one, 640,000 and
      // then 614,400 in block one (a backward seek), and 1,792,000 in block two.
      for (long pos : new long[] {9990 << 8, 5, 2500 << 8, 2400 << 8, 7000 << 8}) {
        in.seek(pos);
        assertEquals(pos, in.getPos());
        assertEquals(big[(int) pos] & 0xff, in.read());
      }
    }

    // /a/b comes back as a directory but its child /a/b/c does not, so the listing goes only one
    // level deep.
    assertEquals(new TreeSet<>(Arrays.asList("/a/b/", "/a/big.bin", "/a/small.txt")),
        names(fs.listStatus(new Path("/a"))));
    FileStatus file = fs.getFileStatus(new Path("/a/big.bin"));
    assertTrue(file.isFile());
    assertEquals(big.length, file.getLen());
    assertTrue(fs.getFileStatus(new Path("/a/b")).isDirectory());

    for (String key : new String[] {"logs/2020-01.log", "logs/2020-02.log", "logs/2021-01.log",
        "abc", "abd/x", "xab"}) {
      write(fs, new Path("/" + key), small);
    }
    // Only the 2020 files match; logs/2021-01.log shares the directory but not the pattern.
    assertEquals(new TreeSet<>(Arrays.asList("/logs/2020-01.log", "/logs/2020-02.log")),
        names(fs.listStatus(new Path("/logs/2020*"))));
    // Keys starting with "ab" are listed, abd both as a directory and through its object abd/x,
    // while xab is left out because it only contains "ab".
    assertEquals(new TreeSet<>(Arrays.asList("/abc", "/abd/", "/abd/x")),
        names(fs.listStatus(new Path("/ab*"))));
    assertEquals(new TreeSet<>(Arrays.asList("/logs/2020-01.log", "/logs/2020-02.log")),
        names(fs.globStatus(new Path("ks3://bkt/logs/2020*"))));

    // rename of a file (multipart copy for the big one) and of a directory with children
    assertTrue(fs.rename(new Path("/a/big.bin"), new Path("/a/b/moved.bin")));
    // The source is gone after the rename, not merely copied.
    assertFalse(fs.exists(new Path("/a/big.bin")));
    assertArrayEquals(big, read(fs, new Path("/a/b/moved.bin")));
    // Renaming /a moves every key below it, nested ones included, as the reads under /z confirm.
    assertTrue(fs.rename(new Path("/a"), new Path("/z")));
    assertFalse(fs.exists(new Path("/a")));
    assertArrayEquals(big, read(fs, new Path("/z/b/moved.bin")));
    assertArrayEquals(small, read(fs, new Path("/z/small.txt")));
    assertTrue(fs.getFileStatus(new Path("/z/b/c")).isDirectory());

    try {
      // /z still holds small.txt and b, so a non-recursive delete has to throw.
      fs.delete(new Path("/z"), false);
      fail("a non-empty directory needs a recursive delete");
    } catch (IOException expected) {
      // Hadoop's answer to a non-recursive delete of a directory with children
    }
    assertTrue(fs.delete(new Path("/z/small.txt"), false));
    assertTrue(fs.delete(new Path("/z"), true));
    assertFalse(fs.exists(new Path("/z/b/moved.bin")));
    // A second recursive delete of the now missing /z returns false rather than throwing.
    assertFalse(fs.delete(new Path("/z"), true));

    ArrayList<String> batch = new ArrayList<>();
    for (String key : new String[] {"logs/2020-01.log", "logs/2020-02.log", "logs/2021-01.log"}) {
      batch.add("ks3://bkt/" + key);
    }
    // The directory object of logs goes into the same batch as its files, so nothing remains that
    // would make /logs exist.
    batch.add("ks3://bkt/logs/");
    assertTrue(((Ks3FileSystem) fs).deleteObjects(batch));
    assertFalse(fs.exists(new Path("/logs")));
  }

  @Test
  public void missingPathAndBucket() throws Exception {
    FileSystem fs = open(conf());
    // Each missing path has to raise FileNotFoundException rather than return a status.
    for (String p : new String[] {"/missing", "/missing.txt"}) {
      try {
        fs.getFileStatus(new Path(p));
        fail(p);
      } catch (FileNotFoundException expected) {
        // Hadoop's error for a missing path
      }
    }
    // No folder named nobucket exists under the root, so its listing fails, and the message has to
    // name the bucket.
    FileSystem other = FileSystem.get(URI.create("ks3://nobucket/"), conf());
    try {
      other.listStatus(new Path("ks3://nobucket/"));
      fail("missing bucket");
    } catch (FileNotFoundException expected) {
      assertTrue(expected.getMessage().contains("nobucket"));
    } finally {
      other.close();
    }
  }

  /** A directory rename whose copy or source delete fails, and the delete threads. */
  @Test
  public void failedDirectoryRenameKeepsEveryObject() throws Exception {
    Configuration conf = conf();
    // Two delete threads, checked at the end through the executor's largest pool size.
    conf.setInt("parallel.delete.thread.size", 2);
    FileSystem fs = open(conf);
    byte[] data = "data".getBytes("UTF-8");
    for (int i = 0; i < 6; i++) {
      write(fs, new Path("/src/f" + i), data);
    }
    Ks3FileSystemStore store = ((Ks3FileSystem) fs).getStore();
    Ks3 real = store.ks3Client;
    // This client passes every copy except the one of src/f3 on to Ks3Client's own copyObject.
    store.ks3Client = new Ks3Client(new Authorization("AK", "SK")) {
      @Override
      public CopyResult copyObject(CopyObjectRequest request) {
        if (request.getSourceKey().equals("src/f3")) {
          throw new Ks3ClientException("copy refused");
        }
        return super.copyObject(request);
      }
    };
    renameFails(fs);
    // A refused copy leaves no /dst behind.
    assertFalse(fs.exists(new Path("/dst")));

    // Now copying succeeds but deleting src/f3 fails, and the copies under /dst must all remain.
    store.ks3Client = new Ks3Client(new Authorization("AK", "SK")) {
      @Override
      public void deleteObject(String bucket, String key) {
        if (key.equals("src/f3")) {
          throw new Ks3ClientException("delete refused");
        }
        super.deleteObject(bucket, key);
      }
    };
    renameFails(fs);
    for (int i = 0; i < 6; i++) { // the copies stay, whichever sources were deleted
      assertArrayEquals(data, read(fs, new Path("/dst/f" + i)));
    }

    store.ks3Client = real;
    // 40 keys deleted with two threads, so the pool is expected to reach exactly two.
    for (int i = 0; i < 40; i++) {
      store.createEmptyObject("many/k" + i);
    }
    store.deleteDir("many/", true);
    assertFalse(fs.exists(new Path("/many")));
    assertEquals(2, ((ThreadPoolExecutor) store.getParallelDeleteExecutorService()).getLargestPoolSize());
  }

  private static void renameFails(FileSystem fs) throws IOException {
    try {
      fs.rename(new Path("/src"), new Path("/dst"));
      fail("the rename fails");
    } catch (RuntimeException expected) {
      // The message is printed if the assertion fails, and it has to mention rename.
      assertTrue(expected.getMessage(), expected.getMessage().contains("rename"));
    }
  }
}
