package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.kmr.hadoop.fs.ks3.requestbuilder.ListDir;
import com.ksyun.kmr.hadoop.fs.ks3.requestbuilder.ListFileStatus;
import com.ksyun.kmr.hadoop.fs.ks3.requestbuilder.ListLocatedFileStatus;
import com.ksyun.ks3.dto.Ks3ObjectSummary;
import com.ksyun.ks3.dto.ObjectMetadata;
import com.ksyun.ranger.security.authorization.AccessType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.NoSuchPaddingException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.BufferedFSInputStream;
import org.apache.hadoop.fs.CreateFlag;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileAlreadyExistsException;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocatedFileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.PathFilter;
import org.apache.hadoop.fs.RemoteIterator;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.Token;
import org.apache.hadoop.util.Progressable;
import org.apache.hadoop.util.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Hadoop file system over KS3 objects. A directory is either a zero-length object whose key ends
 * with "/" or is implied by objects below its prefix. Most public operations first check access
 * for the user captured at initialize through the credentials client.
 */
public class Ks3FileSystem extends FileSystem {
  private static final Logger LOG =
      LoggerFactory.getLogger(Ks3FileSystem.class);


  public URI uri;
  public Path workingDir;
  private Ks3FileSystemStore store;


  public long ks3BlockSize;
  public boolean ks3CheckSub;

  private ExecutorService boundedIOThreadPool;

  private String[] fileSuffixWhitelistArray;

  private static volatile ExecutorService sharedIOThreadPool;
  private static final Object SHARED_IO_POOL_LOCK = new Object();

  private UserGroupInformation currentUser;

  private CredentialsClient credentialsClient;

  @Override
  public void initialize(URI name, Configuration conf) throws IOException {
    super.initialize(name, conf);

    // init member variables
    uri = URI.create(name.getScheme() + "://" + name.getAuthority());
    // The working directory comes from the JVM user.name property, not from the Hadoop user
    // captured below.
    workingDir =
            new Path("/user", System.getProperty("user.name")).makeQualified(uri, null);

    //Get the current user
    UserGroupInformation.setConfiguration(conf);
    // Captured once, so permission checks use this user for the whole life of the instance, not
    // the caller of each operation.
    currentUser = UserGroupInformation.getCurrentUser();

    store = new Ks3FileSystemStore();
    store.initialize(uri, workingDir, statistics, conf);
    this.credentialsClient = store.getCredentialsClient();

    // 134217728 bytes is 128 MiB.
    ks3BlockSize = conf.getLong("fs.ks3.block.size", 134217728L);

    ks3CheckSub = conf.getBoolean("fs.ks3.check.subdir.in.getfilestatus", true);

    // Keys ending with one of these suffixes are treated as files only: getFileStatus skips the
    // directory lookups for them and reports them missing when no exact object exists.
    fileSuffixWhitelistArray = conf.getStrings("fs.ks3.file.suffix.whitelist",
            ".bmp,.gif,.jpeg,.jpg,.png,.psd,.txt,.wma,.pdf,.docx,.xlsx,.html,.htm,.wav,.csv,.ppt,.pptx,.json,.parquet,.orc,.doc,.xls,.mp3,.mp4,.gif,.xml,.exe,.snappy,.gz,.tar,.zip,.lzo,.avro"
                .split(","));

    // init io thread pool
    if (sharedIOThreadPool == null) {
      synchronized (SHARED_IO_POOL_LOCK) {
        if (sharedIOThreadPool == null) {
          int uploadThreadPoolSize =
              conf.getInt("fs.ks3.upload.thread.pool", 10);
          int readAheadPoolSize =
              conf.getInt("fs.ks3.read.ahead.queue.size", Constants.DEFAULT_READ_AHEAD_QUEUE_SIZE);

          int ioCoreTaskSize = uploadThreadPoolSize + readAheadPoolSize;

          // The max pool size is at least twice the number of cpu cores plus one.
          int cpuBasedMaxPoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
          // With the defaults and 8 CPUs: core = 10 + 10 = 20, and max = max(20, 8 * 2 + 1 = 17) =
          // 20. With 16 CPUs, max becomes 33.
          int ioMaxTaskSize = Math.max(uploadThreadPoolSize + readAheadPoolSize, cpuBasedMaxPoolSize);

          if (conf.get("fs.ks3.io.thread.pool.maxSize") != null) {
            int ioThreadPoolMaxSize = conf.getInt("fs.ks3.io.thread.pool.maxSize",
                Constants.DEFAULT_IO_THREAD_POOL_MAX_SIZE);
            Preconditions.checkArgument(ioThreadPoolMaxSize > 0, String.format(
                "The ioThreadPoolMaxSize[%d] should be positive.", ioThreadPoolMaxSize));
            // Core is lowered as well, because ThreadPoolExecutor rejects a core size above the
            // max size. For example, maxSize 8 gives core 8 and max 8.
            ioCoreTaskSize = Math.min(ioCoreTaskSize, ioThreadPoolMaxSize);
            ioMaxTaskSize = ioThreadPoolMaxSize;
          }

          long threadKeepAlive =
              conf.getLong("fs.ks3.threads.keep.alive.time", 60L);
          Preconditions.checkArgument(threadKeepAlive > 0,
              String.format("The threadKeepAlive [%d] should be positive.", threadKeepAlive));

          // The queue holds only ioCoreTaskSize tasks. Extra threads up to max start once it is
          // full, and past that the handler below blocks the submitter instead of dropping the
          // task.
          sharedIOThreadPool = new ThreadPoolExecutor(ioCoreTaskSize, ioMaxTaskSize,
              threadKeepAlive, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(ioCoreTaskSize),
              new ThreadFactoryBuilder()
                  .setNameFormat("ks3-transfer-shared-%d")
                  .setDaemon(true).build(),
              new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                  if (!executor.isShutdown()) {
                    try {
                      // put blocks until the queue has room, which makes submission back-pressure
                      // rather than failure. An interrupt while waiting is turned into a
                      // rejection.
                      executor.getQueue().put(r);
                    } catch (InterruptedException e) {
                      LOG.error("put a io task into the download thread pool occurs an exception.", e);
                      throw new RejectedExecutionException(
                          "Putting the io task failed due to the interruption", e);
                    }
                  } else {
                    LOG.error("The bounded io thread pool has been shutdown.");
                    throw new RejectedExecutionException("The bounded io thread pool has been shutdown");
                  }
                }
              });
          LOG.info("Initialized shared ks3-transfer thread pool: core={}, max={}, keepAlive={}s",
              ioCoreTaskSize, ioMaxTaskSize, threadKeepAlive);
        }
      }
    }
    // Every instance refers to the same executor.
    boundedIOThreadPool = sharedIOThreadPool;

    // Initialize the shared read buffer pool
    ReadBufferHolder.initialize(
        conf.getLong("fs.ks3.read.buffer.pool.capacity", -1L));

    setConf(conf);
  }

  @Override
  public long getDefaultBlockSize(Path f) {
    return ks3BlockSize;
  }

  @Override
  public String getScheme() {
    return "ks3";
  }

  @Override
  public URI getUri() {
    return uri;
  }

  /**
   * <p>
   * Opens the KS3 object this Hadoop fs path represents for reading.
   * <p>
   */
  @Override
  public FSDataInputStream open(Path f, int bufferSize) throws IOException {

    // Throws FileNotFoundException when nothing exists at the path, and checks read permission
    // first.
    FileStatus fileStatus = getFileStatus(f); // will throw if the file doesn't

    if (fileStatus.isDirectory()) {
      throw new FileNotFoundException("Can't open " + f
          + " because it is a directory");
    }

    Ks3InputStream ks3InputStream = new Ks3InputStream(getConf(), pathToKey(f),
    		fileStatus.getLen(), store, statistics, boundedIOThreadPool);

    return new FSDataInputStream( new BufferedFSInputStream(ks3InputStream, bufferSize));
  }

  /**
   * <p>
   * Returns an output stream writing to the KS3 object of the path,
   * encrypted when a key seed is configured.
   * </p>
   */
  @Override
  public FSDataOutputStream create(Path f, FsPermission permission,
      boolean overwrite, int bufferSize, short replication, long blockSize,
      Progressable progress) throws IOException {

    // The path is qualified before the permission check, the existence check and the parent
    // lookup, so all three see the same path.
    Path targetPath = toQ(f);
    // checkPermission for Write
    credentialsClient.checkPermission(targetPath, AccessType.WRITE, currentUser);

    if (!overwrite && exists(targetPath)) {
      throw new FileAlreadyExistsException(targetPath + " already exists");
    }

    // get the parentPath from targetPath and create directory for the parentPath
    Path targetParentPath = targetPath.getParent();
    if (targetParentPath != null) {
      // Creates directory objects for any missing ancestors.
      mkdirs(targetParentPath);
    }

    String keySeed =
        getConf().get("fs.ks3.client.encrypt.key.seed", null);
    int keySize = getConf().getInt("fs.ks3.client.encrypt.key.size", Constants.DEFAULT_ENCRYPT_KEY_SIZE);

    // Using custom output committer
    OutputStream ks3OutputStream;
    // Paths under the direct committer's temporary area are written straight to their final key.
    // The temporary key is passed along as a second key.
    if (targetPath.toString().contains("_direct_output_committer_temporary_")) {
      String finalKey = pathToKey(getDirectOutputPath(targetPath));
      String infoKey = pathToKey(targetPath);
      ks3OutputStream = new Ks3OutputStream(store, finalKey, infoKey);
    } else {
      String finalKey = pathToKey(targetPath);
      ks3OutputStream = new Ks3OutputStream(store, finalKey);
    }

    // Encryption wraps either stream, so committer output is encrypted too when a seed is set.
    if (null != keySeed) {
      try {
        ks3OutputStream =
            Utils.getCipherOutputStream(ks3OutputStream, keySeed, keySize);
      } catch (NoSuchPaddingException | NoSuchAlgorithmException
          | InvalidKeyException e) {
        throw new IOException("Cipher exception: Can not get CipherOutputStream.", e);
      }
    }
    return new FSDataOutputStream(ks3OutputStream, statistics);
  }

  @Override
  public FSDataOutputStream createNonRecursive(Path path,
      FsPermission permission, EnumSet<CreateFlag> flags, int bufferSize,
      short replication, long blockSize, Progressable progress)
      throws IOException {

    Path parent = path.getParent();
    if (parent != null) {
      // expect this to raise an exception if there is no parent
      if (!getFileStatus(parent).isDirectory()) {
        throw new FileAlreadyExistsException("Not a directory: " + parent);
      }
    }
    return create(path, permission,
        flags.contains(CreateFlag.OVERWRITE), bufferSize,
        replication, blockSize, progress);
  }

  @Override
  public FSDataOutputStream append(Path f, int bufferSize, Progressable progress)
      throws IOException {
    throw new IOException("KS3 File System not supporting Append operation");
  }

  @Override
  public boolean rename(Path src, Path dst) throws IOException {
    StopWatch sw = new StopWatch().start();
    try {
      // The time is logged on every call, including failed and throwing ones.
      return rename0(src, dst);
    } finally {
      long costTime = sw.now(TimeUnit.MILLISECONDS);
      LOG.info("rename cost {} ms", costTime);
    }
  }

  public boolean rename0(Path src, Path dst) throws IOException {

    String srcKey = pathToKey(src);
    String dstKey = pathToKey(dst);

    // checkPermission for Write on src;
    // checkPermission for Write on dst;
    credentialsClient.checkPermission(src, AccessType.WRITE, currentUser);
    // Both checks run before the root test below, so a denied user gets an error even where the
    // rename would only return false.
    credentialsClient.checkPermission(dst, AccessType.WRITE, currentUser);

    // An empty key is the bucket root, which can be neither source nor target.
    if (srcKey.isEmpty() || dstKey.isEmpty()) {
      return false;
    }
    Ks3FileStatus srcStatus;
    try {
      // Unlike getFileStatus(Path), this skips the permission check and always looks for child
      // objects, so a directory with no directory object is still found.
      srcStatus = getFileStatus(src, true);
    } catch (FileNotFoundException e) {
      LOG.error("Rename: src not found {}", src);
      return false;
    }

    if (srcKey.equals(dstKey)) {
      // Renaming onto itself succeeds only for a file; a directory onto itself returns false.
      return srcStatus.isFile();
    }

    Ks3FileStatus dstStatus = null;
    try {
      dstStatus = getFileStatus(dst, true); // dst may not exist
      if (dstStatus.isFile()) {
        return false;
      }

      // Source exists and destination exists
      if (dstStatus.isDirectory() && isNotEmptyDir(dstStatus)) {
        return false;
      }

      if (srcStatus.isFile() && dstStatus.isDirectory()) {// a file can't replace a directory
        return false;
      }

    } catch (FileNotFoundException e) {
      Path parent = dst.getParent();
      // A target directly under the root needs no parent check, since the root always exists.
      if (!pathToKey(parent).isEmpty()) {
        try {
          Ks3FileStatus dstParentStatus = getFileStatus(parent);
          if (!dstParentStatus.isDirectory()) {
            return false;// parent dst is a file
          }
        } catch (FileNotFoundException e2) {
          return false; // parent dst does not exist
        }
      }
    }

    if (srcStatus.isFile()) {
      // Copy first, then delete, so a failing copy leaves the source in place.
      store.copyObject(srcKey, dstKey);
      delete(src, false, srcStatus);
    } else {
      // Trailing slashes make the prefix test exact: "a/b" against "a/bc" would match as plain
      // strings, but "a/b/" against "a/bc/" does not.
      if (!dstKey.endsWith("/")) {
        dstKey += "/";
      }
      if (!srcKey.endsWith("/")) {
        srcKey += "/";
      }
      // A directory can't be moved into its own subdirectory
      if (dstKey.startsWith(srcKey)) {
        return false;
      }

      // Lists every object below the source in batches; each batch is copied and then its sources
      // deleted before the next one.
      ListDir listDir = new ListDir(store, srcKey, true);
      String finalSrcKey = srcKey;
      String finalDstKey = dstKey;
      listDir.genStream().forEach(
              batch -> {
                List<Pair<String, String>> keys = new ArrayList<>();
                for (Ks3ObjectSummary summary : batch.objectSummaries) {
                  String itemSrcKey = summary.getKey();
                  // For source "a/" and target "x/y/", item "a/c/d" maps to "x/y/c/d", and the
                  // directory object "a/" itself maps to "x/y/".
                  String itemDstKey = finalDstKey
                          + itemSrcKey.substring(finalSrcKey.length());
                  keys.add(Pair.of(itemSrcKey, itemDstKey));
                }

                List<String> deleteForError = new ArrayList<>();
                List<String> deleteSrcKeys = new ArrayList<>();
                for (Pair<String, String> key : keys) {
                  deleteSrcKeys.add(key.getLeft());
                  deleteForError.add(key.getRight());
                }

                boolean copied = false;
                try {
                  store.parallelcopyObjects(keys);
                  copied = true;
                  store.parallelDeleteObjects(deleteSrcKeys, true);
                } catch (Exception e) {
                  LOG.error("Exception in rename0 parallel copy.", e);
                  // delete dst keys to avoid generate dir folder; once the whole batch is copied,
                  // they are the only copy of the sources already deleted, so they stay
                  try {
                    if (!copied) {
                      store.parallelDeleteObjects(deleteForError, true);
                    }
                  } catch (Exception ex) {
                    LOG.error("Exception in rename0 parallel delete.", ex);
                  }
                  // The rename fails and later batches are not moved.
                  throw Utils.rethrowRuntimeEx(e, "rename " + src + " to " + dst + " failed");
                }
              }
      );
    }
    return true;
  }

  @Override
  public boolean delete(Path f, boolean recursive)
      throws IOException {
    Ks3FileStatus status;
    try {
      status = getFileStatus(f);
    } catch (FileNotFoundException e) {
      // A missing path, or one whose status cannot be read, is reported as not deleted rather than
      // as an error.
      return false;
    }
    return delete(f, recursive, status);
  }

  /**
   * The caller supplies the status, so it is not looked up again; rename passes the one it already
   * holds.
   */
  public boolean delete(Path f, boolean recursive, Ks3FileStatus status)
      throws IOException {
    String key = pathToKey(f);

    // checkPermission for Write
    credentialsClient.checkPermission(f, AccessType.WRITE, currentUser);

    if (status.isDirectory()) {
      boolean isNotEmptyDirectory = isNotEmptyDir(status);

      if (!recursive && isNotEmptyDirectory) {
        throw new IOException("Path is a folder: " + f
            + " and it is not an empty directory");
      }
      if (!key.endsWith("/")) {
        key += "/";
      }
      // An empty key becomes "/" above, so the bucket root is never deleted.
      if (key.equals("/")) {
        return false;
      }
      if (isNotEmptyDirectory) { // has any children object
        store.deleteDir(key, true);
      } else { // no any children object
        // An empty directory only has its own directory object to remove.
        store.deleteObjectSkip404(status.getDirKey());
      }
    } else {
      store.deleteObjectSkip404(key);
    }
    return true;
  }

  public boolean deleteObjects(ArrayList<String> paths) {
    ArrayList<String> keys = new ArrayList<>();
    for (String path : paths) {
      Path objectPath = new Path(path);
      // checkPermission for Write
      try {
        credentialsClient.checkPermission(objectPath, AccessType.WRITE, currentUser);
      } catch (RuntimeException e) {
        throw e;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      String key = pathToKey(objectPath);
      // Path drops a trailing slash, so it is added back to address the directory object.
      key = path.endsWith("/") ? key + "/" : key;
      keys.add(key);
    }
    try {
      store.parallelDeleteObjects(keys, true);
    } catch (ExecutionException | InterruptedException e) {
      LOG.error("Delete objects failed", e);
      throw new RuntimeException(e);
    }
    return true;
  }

  @Override
  public FileStatus[] listStatus(Path f) throws IOException {
    // checkPermission for READ
    credentialsClient.checkPermission(f, AccessType.READ, currentUser);

    String objectKey = pathToKey(f);

    int wildcardIndex = objectKey.indexOf('*');
    if (wildcardIndex != -1) {
      // The prefix ends at the last slash before the first '*'. For "logs/2020*", prefix is "logs"
      // and the pattern is "logs/2020.*". Without a slash, "ab*" gives prefix "ab" and pattern
      // "ab.*".
      int slashIndex = objectKey.lastIndexOf('/', wildcardIndex);
      String prefix =
          slashIndex != -1 ? objectKey.substring(0, slashIndex) : objectKey.substring(0, wildcardIndex);
      // Everything but '*' is matched literally.
      String wildcardSuffix = Pattern.quote(objectKey.substring(prefix.length())).replace("*", "\\E.*\\Q");
      // The prefix is listed flat, and every key is matched against the pattern.
      return new ListFileStatus(this, keyToPath(prefix), true)
          .listStatus(path -> pathToKey(path).matches(Pattern.quote(prefix) + wildcardSuffix));
    } else {
      return new ListFileStatus(this, f, false).listStatus();
    }
  }

  public FileStatus[] listStatusWithFilter(Path f, boolean isFlat, PathFilter... filters)
      throws IOException {

    // checkPermission for READ
    credentialsClient.checkPermission(f, AccessType.READ, currentUser);
    return new ListFileStatus(this, f, isFlat).listStatus(filters);
  }

  @Override
  public RemoteIterator<LocatedFileStatus> listFiles(Path f, boolean recursive)
      throws IOException {
    // checkPermission for READ
    credentialsClient.checkPermission(f, AccessType.READ, currentUser);

    return ListLocatedFileStatus.genIterator(this, f, recursive, true);
  }

  @Override
  protected RemoteIterator<LocatedFileStatus> listLocatedStatus(final Path f,
      final PathFilter filter) throws IOException {
    // checkPermission for READ
    credentialsClient.checkPermission(f, AccessType.READ, currentUser);

    return ListLocatedFileStatus.genIterator(this, f, false, false, filter);
  }

  @Override
  public void setWorkingDirectory(Path new_dir) {
    // Not qualified here; relative paths are resolved against it in pathToKey and toQ.
    workingDir = new_dir;
  }

  @Override
  public Path getWorkingDirectory() {
    return workingDir;
  }

  @Override
  public boolean mkdirs(Path f, FsPermission permission) throws IOException {
    f = toQ(f);

    try {
      // No child lookup: a path that exists only through objects below it gets its own directory
      // object created.
      FileStatus fileStatus = getFileStatus(f, false);

      if (!fileStatus.isDirectory()) {
        throw new FileAlreadyExistsException("Path is a file: " + f);
      }
    } catch (FileNotFoundException e) {
      // checkPermission for Write, before any directory object is created
      credentialsClient.checkPermission(f, AccessType.WRITE, currentUser);
      validatePath(f);

      createFakeDirectory(pathToKey(f));
      return true;
    }
    return true;
  }

  public void validatePath(Path f) throws IOException {
    // we validate the parent all the way to root dir
    Path fPart = f.getParent();

    // Walk up the ancestors until an existing directory is found,
    // collecting the missing ones on the way
    List<String> toCreateDir = new LinkedList<String>();
    // Stops below the root and at the first existing directory. Only the missing ancestors between
    // are created.
    while (fPart != null && fPart.getParent() != null) {
      try {
        FileStatus fileStatus = getFileStatus(fPart, false);

        if (fileStatus.isFile()) {
          throw new FileAlreadyExistsException(String.format(
              "Can't make directory for path '%s' since it is a file.", fPart));
        } else if (fileStatus.isDirectory()) {
          // this is exactly what we want
          break;
        }
      } catch (FileNotFoundException fnfe) {
        toCreateDir.add(pathToKey(fPart));
      }
      fPart = fPart.getParent();
    }
    // create the missing ancestors as fake directory objects
    for (String key : toCreateDir) {
      createFakeDirectory(key);
    }
  }

  /**
   * <p>
   * Return a file status object that represents the path, after checking
   * read permission on it.
   * </p>
   * <p>
   * see {@link #getFileStatus(Path, boolean)}
   */
  @Override
  public Ks3FileStatus getFileStatus(Path f) throws IOException {
    // checkPermission for READ
    credentialsClient.checkPermission(f, AccessType.READ, currentUser);

    return getFileStatus(f, ks3CheckSub);
  }

  /**
   * <p>
   * Return a file status object that represents the path.
   * </p>
   * <p>
   * If the path refers to a normal object, we return the object info directly.
   * </p>
   * <br>
   * <p>
   * If the path refers to a fake directory object (object that ends with /),
   * it is returned as a directory. Without such an object, the path is only
   * returned as a directory if checkSub is true and some object exists below it.
   * </p>
   *
   * @param f        the path we want to get its file status information
   * @param checkSub whether to look for child objects when no directory
   *                 object exists
   * @return a file status metadata object
   * @throws FileNotFoundException when the path does not exist
   * @throws IOException
   */
  public Ks3FileStatus getFileStatus(Path f, boolean checkSub)
      throws IOException {

    String key = pathToKey(f);
    // While repair termination is signalled, no lookup is made. The status is built with the same
    // constructor used for directories, from the path as given.
    if (RepairMetaStopHelper.checkRepairTerminate()){
      return new Ks3FileStatus(f, key);
    }

    Path qualifiedPath = f.makeQualified(uri, workingDir);

    if (key.isEmpty()) { // Root always exists and is a directory
      return new Ks3FileStatus(qualifiedPath, key);
    }

    // The first lookup is the exact key, that is, a file object.
    ObjectMetadata meta = store.getMetadata(key);

    if (meta != null) {
      return new Ks3FileStatus(meta.getContentLength(),
          dateToLong((meta.getLastModified())), qualifiedPath, ks3BlockSize, meta.getETag());
    }

    if (fileSuffixWhitelistArray != null) {
      for (String suffix : fileSuffixWhitelistArray) {
        if (key.endsWith(suffix)) {
          LOG.debug("Whitelist matched {} [{}]", key, suffix);
          throw new FileNotFoundException("No such file or directory: " + f);
        }
      }
    }

    // The second lookup is the directory object under the same name plus "/".
    key = key + '/';
    meta = store.getMetadata(key);

    if (meta != null) {
      // if there is an entry in KS3, it should either be a "dir" (end with
      // "/") or has nonzero size
      if (objectRepresentsDirectory(key, meta.getContentLength())) {
        return new Ks3FileStatus(qualifiedPath, key);
      } else {
        // A slash-ended object with content is neither a file nor a directory here and fails with
        // an unchecked exception.
        throw new RuntimeException(
            "filename with \"/\" suffix, please change it to a normal name");
      }
    }
    LOG.debug("getFileStatus not found: key[{}], qualifiedPath[{}], checkSub[{}]",
        key, qualifiedPath, checkSub);
    // With debug enabled, every miss also logs the stack of its caller.
    LOG.debug("print stacktrace", new RuntimeException("print stacktrace"));

    if (checkSub) {
      // no meta object with suffix "/", means all contents in directory deleted
      // or non-empty directory exist with no underlying fake directory object
      if (store.listAllObjects(key, 1).isNotEmpty()) {
        return new Ks3FileStatus(qualifiedPath, key, true);
      }
    }

    throw new FileNotFoundException("No such file or directory: " + f);
  }

  public boolean objectRepresentsDirectory(final String name, final long size) {
    // For example, "a/" with size 0 is a directory, "a/" with size 5 is not, and "a" with size 0
    // is not.
    return name.endsWith("/") && size == 0L;
  }

  /**
   * Converts a date to epoch milliseconds, 0 for null.
   */
  public static long dateToLong(final Date date) {
    if (date == null) {
      return 0L;
    }

    return date.getTime();
  }

  /**
   * Creates a fake directory in the bucket.
   *
   * @param objectName object name to create
   */
  public void createFakeDirectory(String objectName) {
    // The empty name is the root, which never gets an object.
    if ("".equals(objectName)) {
      return;
    }
    if (!objectName.endsWith("/")) {
      objectName += "/";
    }
    store.createEmptyObject(objectName);
  }

  /**
   * Translates a Hadoop path to KS3 key.
   *
   * @param path of format hdfs://locahost:port/object's parent/object
   * @return key of format object's parent/object
   */
  public String pathToKey(Path path) {
    return pathToKey(path, workingDir);
  }

  public static String pathToKey(Path path, Path workingDir) {
    if (!path.isAbsolute()) {
      path = new Path(workingDir, path);
    }

    URI u = path.toUri();
    if (u.getScheme() != null && u.getPath().isEmpty()) {
      return "";
    }
    return u.getPath().substring(1); // remove initial slash
  }

  public Path keyToPath(String key) {
    // Inverse of pathToKey, giving an unqualified absolute path.
    return new Path("/" + key);
  }

  public Path getDirectOutputPath(Path qualifiedPath) {
    String pathName = qualifiedPath.toString();
    if (pathName.contains("_direct_output_committer_temporary_")) {
      // For
      // ".../out/_direct_output_committer_temporary_/0/_direct_output_committer_tasks/t1/part-0":
      // the first split keeps ".../out/", and the second part splits into "", "t1" and "part-0".
      // Dropping the first two leaves "part-0", so the result is ".../out/part-0".
      String[] splitAtTemporary = pathName.split("_direct_output_committer_temporary_");
      String[] splitAtTasks = pathName.split("_direct_output_committer_tasks");
      String[] taskPathSegments = splitAtTasks[1].split("/");
      String filename = StringUtils.join(Arrays.copyOfRange(taskPathSegments, 2, taskPathSegments.length), "/");
      qualifiedPath = new Path(splitAtTemporary[0], filename);
    }
    return qualifiedPath;
  }

  public Path toQ(Path f) {
    return f.makeQualified(uri, workingDir);
  }

  public boolean isNotEmptyDir(Ks3FileStatus ks3FileStatus) throws IOException {
    if (ks3FileStatus.isFile()) {
      throw new RuntimeException("is file, not dir");
    }

    // A status found through a child listing skips another listing.
    if (ks3FileStatus.isCheckedIsNotEmpty()) {
      return true;
    }

    return checkNotEmptyDir(ks3FileStatus.getPath());
  }

  /**
   * Checks whether the directory at the path has any object below it
   * other than its own directory object.
   *
   * @param path the directory path
   * @return true if the directory has children
   */
  public boolean checkNotEmptyDir(Path path) {
    String dirKey = pathToKey(path) + "/";
    ListDir listDir = new ListDir(store, dirKey, true, 2, 2);
    List<String> rs = listDir.listAll().getObjectKeys();

    // The listing can include the directory object itself, so a second key is needed to prove a
    // child. ["a/"] is empty, while ["a/", "a/x"] and ["a/x"] are not.
    if (rs.contains(dirKey)) {
      return rs.size() > 1;
    } else {
      return rs.size() > 0;
    }
  }

  @Override
  public Token<?> getDelegationToken(String renewer) throws IOException {
    LOG.debug("GetDelegationToken, renewer: {}, stack: {}", renewer,
        Arrays.toString(Thread.currentThread().getStackTrace())
            .replace(',', '\n'));
    // A token from the credentials client is preferred; the base class token is used only when it
    // returns null.
    Token<?> token = credentialsClient.getDelegationToken(renewer);
    if (token != null) {
      return token;
    }
    return super.getDelegationToken(renewer);
  }

  @Override
  public void close() throws IOException {
    LOG.info("begin to close ks3 file system");
    super.close();
    store.close();
    credentialsClient.close();
    // Permission checks in this instance go through this client, which is gone after close.
    credentialsClient = null;
    LOG.debug("File system close [{}] stack {}",
        Thread.currentThread().getName(),
        Arrays.toString(Thread.currentThread().getStackTrace())
            .replace(',', '\n'));
  }

  public Ks3FileSystemStore getStore() {
    return store;
  }

  public ExecutorService getBoundedIOThreadPool() {
    return boundedIOThreadPool;
  }
}
