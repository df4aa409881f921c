package com.ksyun.kmr.hadoop.fs.ks3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Random;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A stand-in root with the bucket "bkt" and a file system on ks3://bkt/ per test. */
public abstract class Ks3TestBase {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  protected File bucketDir;
  protected FileSystem fs;

  @Before
  public void setUpRoot() throws IOException {
    // The property is set before any file system is opened, which running in @Before guarantees.
    System.setProperty("ks3.stub.root", tmp.getRoot().getPath());
    bucketDir = tmp.newFolder("bkt");
  }

  @After
  public void closeFs() throws IOException {
    if (fs != null) {
      fs.close();
    }
  }

  protected Configuration conf() {
    // false skips the default resources, so only the settings below apply.
    Configuration conf = new Configuration(false);
    conf.set("fs.ks3.impl", Ks3FileSystem.class.getName());
    // Without this, FileSystem.get could hand back a cached instance built with an earlier test's
    // configuration.
    conf.setBoolean("fs.ks3.impl.disable.cache", true);
    conf.set("fs.ks3.endpoint", "ks3-endpoint.example");
    conf.set("fs.ks3.access.key", "AK");
    conf.set("fs.ks3.secret.key", "SK");
    // 4096-byte parts unless a test sets its own size.
    conf.setInt("fs.ks3.multipart.uploads.block.size", 4096);
    return conf;
  }

  protected FileSystem open(Configuration conf) throws IOException {
    fs = FileSystem.get(URI.create("ks3://bkt/"), conf);
    return fs;
  }

  /** The bytes of the object as stored by the stand-in. */
  protected byte[] stored(String key) throws IOException {
    // Keys are kept as URL-encoded file names, so "a/big.bin" is the file "a%2Fbig.bin".
    return Files.readAllBytes(new File(bucketDir, URLEncoder.encode(key, "UTF-8")).toPath());
  }

  protected static byte[] randomBytes(int n) {
    byte[] data = new byte[n];
    // Seeding with n makes the same length give the same bytes on every run.
    new Random(n).nextBytes(data);
    return data;
  }

  protected static void write(FileSystem fs, Path p, byte[] data) throws IOException {
    try (OutputStream out = fs.create(p)) {
      out.write(data);
    }
  }

  protected static byte[] read(FileSystem fs, Path p) throws IOException {
    try (InputStream in = fs.open(p)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1000];
      // Reads until read returns -1 at the end of the stream.
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      return out.toByteArray();
    }
  }
}
