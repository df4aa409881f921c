/*
 * Checks two write paths. A file written under the direct output committer's temporary task path
 * lands at its final key. With an encryption seed set, the stored bytes differ from the plain ones
 * yet read and seek back as plain text.
 */
package com.ksyun.kmr.hadoop.fs.ks3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.junit.Test;

/** Jobs 2 and 3: the direct output committer's path and client-side encryption. */
public class Ks3WriteTest extends Ks3TestBase {

  @Test
  public void directOutputCommitterWritesTheFinalKey() throws Exception {
    FileSystem fs = open(conf());
    byte[] data = randomBytes(9000);
    // The file part-0, written under task folder t1, is expected at out/part-0.
    Path temporary = new Path("ks3://bkt/out/_direct_output_committer_temporary_/0/"
        + "_direct_output_committer_tasks/t1/part-0");
    write(fs, temporary, data);

    assertArrayEquals(data, read(fs, new Path("/out/part-0")));
    assertArrayEquals(data, stored("out/part-0"));
    // the temporary key only keeps an empty object
    assertEquals(0, fs.getFileStatus(temporary).getLen());
  }

  @Test
  public void encryptedWritesReadBackAsPlainText() throws Exception {
    Configuration conf = conf();
    conf.set("fs.ks3.client.encrypt.key.seed", "a seed");
    FileSystem fs = open(conf);
    byte[] plain = randomBytes(10000);
    write(fs, new Path("/enc/data.bin"), plain);

    byte[] stored = stored("enc/data.bin");
    // 10000 bytes is exactly 625 blocks of 16, yet the stored object is one 16-byte block longer.
    assertEquals(10016, stored.length); // AES blocks with padding
    assertFalse(Arrays.equals(plain, Arrays.copyOf(stored, plain.length)));
    assertArrayEquals(plain, read(fs, new Path("/enc/data.bin")));
    try (FSDataInputStream in = fs.open(new Path("/enc/data.bin"))) {
      // 9999 is the last plain byte; the seeks jump backward and then forward across the file.
      for (long pos : new long[] {7000, 20, 9999}) {
        in.seek(pos);
        assertEquals(plain[(int) pos] & 0xff, in.read());
      }
    }
    assertTrue(fs.exists(new Path("/enc/data.bin")));
  }
}
