/*
 * Wraps a KS3 SDK client for one bucket and gives the Hadoop file system layer object-level
 * operations: metadata lookup, listing, ranged and whole reads, puts, deletes, copies and
 * multipart uploads. initialize must run first: it splits bucket and endpoint from the URI host,
 * builds the HTTP and client settings, creates the credentials client and authorization provider,
 * then the client, then the thread pools and parallel settings. Each remote call sits in a lambda
 * handed to RetryHandler with the shared context, and inside the lambda it goes through
 * refreshAuth, so Ranger or STS credentials are set on the client before the request. Bulk deletes
 * and copies split key lists into chunks that run on the store's long-lived pools, while large
 * copies build a pool per call that copies byte ranges as multipart parts and then completes the
 * upload. close shuts down the client, the credentials client and both long-lived pools.
 */
package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.kmr.hadoop.FileSystemStoreContext;
import com.ksyun.kmr.hadoop.fs.ks3.auth.AuthorizationProvider;
import com.ksyun.kmr.hadoop.fs.ks3.auth.Ks3AuthorizationProvider;
import com.ksyun.kmr.hadoop.fs.ks3.auth.RangerAuthorizationProvider;
import com.ksyun.kmr.hadoop.fs.ks3.auth.StsAuthorizationProvider;
import com.ksyun.kmr.hadoop.fs.ks3.bean.CopyPartBean;
import com.ksyun.kmr.hadoop.fs.ks3.parallel.MultiActionEngine;
import com.ksyun.kmr.hadoop.fs.ks3.parallel.ThreadFactoryBuilder;
import com.ksyun.kmr.hadoop.fs.ks3.requestbuilder.ListDir;
import com.ksyun.ks3.AutoAbortInputStream;
import com.ksyun.ks3.dto.CopyResult;
import com.ksyun.ks3.dto.GetObjectResult;
import com.ksyun.ks3.dto.HeadBucketResult;
import com.ksyun.ks3.dto.HeadObjectResult;
import com.ksyun.ks3.dto.InitiateMultipartUploadResult;
import com.ksyun.ks3.dto.ObjectMetadata;
import com.ksyun.ks3.dto.PartETag;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.ks3.http.HttpClientConfig;
import com.ksyun.ks3.service.Ks3;
import com.ksyun.ks3.service.Ks3Client;
import com.ksyun.ks3.service.Ks3ClientConfig;
import com.ksyun.ks3.service.common.StorageClass;
import com.ksyun.ks3.service.request.CompleteMultipartUploadRequest;
import com.ksyun.ks3.service.request.CopyObjectRequest;
import com.ksyun.ks3.service.request.CopyPartRequest;
import com.ksyun.ks3.service.request.GetObjectRequest;
import com.ksyun.ks3.service.request.HeadObjectRequest;
import com.ksyun.ks3.service.request.InitiateMultipartUploadRequest;
import com.ksyun.ks3.service.request.Ks3WebServiceRequest;
import com.ksyun.ks3.service.request.PutObjectRequest;
import com.ksyun.ks3.service.request.UploadPartRequest;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.util.concurrent.RateLimiter;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

public class Ks3FileSystemStore {
  private static final Logger LOG = LoggerFactory.getLogger(Ks3FileSystemStore.class);
  /**
   * Volatile because renewKs3Client swaps it while pool threads read it through refreshAuth;
   * volatile makes the new client visible to them. close sets it to null.
   */
  public volatile Ks3 ks3Client;
  /**
   * Set by initialize from the URI host, with any recognised endpoint suffix removed; every
   * request in this class targets this bucket as both source and destination.
   */
  public String bucket;
  /**
   * Read from fs.ks3.storage.class (default "Standard"); initMultipartUpload only acts on it when
   * isSupportKs3Storage is true and the value is exactly "Standard" or "StandardInfrequentAccess".
   */
  private String ks3StorageClass;
  /**
   * Gate for every storage class choice made here, both for new multipart uploads and for copies
   * that carry over the source's class.
   */
  private boolean isSupportKs3Storage;
  private Configuration conf;
  private URI uri;
  private Path workingDir;
  private Ks3ClientConfig ks3config;
  private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  // 用来做 multi copy 的 block size
  private int copyBlockSize;
  /**
   * Copied into the FileSystemStoreContext by initContext, so it has to be assigned before
   * initContext runs.
   */
  private FileSystem.Statistics statistics;
  /**
   * Shared with every RetryHandler built here; it carries the statistics, the per-request attempt
   * limit used by copyPart and uploadPart, and the renew-on-exception flag.
   */
  public FileSystemStoreContext context;


  /**
   * Read in initParallelConfig from parallel.delete.buffer.size, default 128.
   */
  public int parallelDeleteBufferSize;
  /**
   * Serves twice: as the chunk size when parallelDeleteObjects splits keys and as the fixed thread
   * count of the delete pool built from it.
   */
  public int parallelDeleteThreadSize;
  public int parallel_delete_speed_limit;
  /**
   * Built once by initParallelConfig and reused by every parallel delete until close shuts it
   * down.
   */
  ExecutorService parallelDeleteExecutorService;


  /**
   * Chunk size for parallelcopyObjects; unlike the delete setting it does not bound the thread
   * count, since the copy pool is a cached pool.
   */
  public int parallelCopyThreadSize;
  public int parallel_copy_speed_limit;
  /**
   * A cached pool, so it creates a thread for any submitted chunk that finds no idle thread; the
   * number of concurrent copies is the number of chunks in flight.
   */
  ExecutorService parallelCopyExecutorService;
  public int parallel_copy_part_pool_size;
  /**
   * Thread count of the fixed pool that sendCopyParts builds anew on each call, default 10.
   */
  public int parallel_copy_part_thread_size;
  public int parallel_copy_part_speed_limit;

  /**
   * Pool size, thread count and rate value read in initParallelConfig and exposed through getters
   * and setters.
   */
  public int parallel_commit_pool_size;
  public int parallel_commit_thread_size;
  public int parallel_commit_speed_limit;

  /**
   * Read in initParallelConfig with defaults 4096, 10 and 400 and exposed through getters and
   * setters.
   */
  public int parallel_unser_pool_size;
  public int parallel_unser_thread_size;
  public int parallel_unser_speed_limit;


  /**
   * Upload-part pool size, thread count and rate value; the rate default is Integer.MAX_VALUE.
   */
  public int parallel_upload_part_pool_size;
  public int parallel_upload_part_thread_size;
  public int parallel_upload_part_limit;
  /**
   * Both the size threshold in copyObject between a single copy and a multipart copy, and the byte
   * length of each copied part in sendCopyParts; default 31457280 from
   * fs.ks3.multipart.uploads.block.size.
   */
  public int blockSize;

  /**
   * Upper bound, in seconds, of the random pause before each uploadPart attempt that takes a block
   * buffer; the default -1, like any value of zero or below, turns the pause off.
   */
  private int uploadPartSleepBound;

  /**
   * Maps a bucket name to whether its head-bucket response carried x-kss-shadowcopy set to true;
   * filled lazily by copyObject and kept for the life of the store.
   */
  private ConcurrentHashMap<String, Boolean> shadowCopyCache;


  /**
   * Created in initContext from the configured provider class; refreshAuth asks it for fresh
   * credentials and renewKs3Client builds clients from them.
   */
  private AuthorizationProvider provider;
  /**
   * Chosen in initContext to match the provider class and initialised with the configuration and
   * URI host; close closes it and sets it to null.
   */
  private CredentialsClient credentialsClient;

  /**
   * Splits a host like "data.ks3-cn-beijing.ksyun.com": the pattern matches
   * ".ks3-cn-beijing.ksyun.com", substring(1) drops the leading dot to give the endpoint, and
   * replaceAll removes the match to leave bucket "data". A host with no matching suffix, such as
   * "data", becomes the bucket whole and the endpoint falls back to defaultEndpoint.
   */
  public static Pair<String, String> getBucketAndEndpoint(URI uri, String defaultEndpoint) {
    String host = uri.getHost();
    String bucket = host, endpoint = defaultEndpoint;
    // Anchored with $ so only a suffix is taken; it needs a label starting with kss or ks3, then
    // any word characters or hyphens, then ksyun.com or ksyuncs.com.
    Pattern pattern = Pattern.compile("\\.(kss|ks3)[\\w-]*\\.ksyun(cs)?\\.com$");
    Matcher matcher = pattern.matcher(host);
    if (matcher.find()) {
      endpoint = matcher.group().substring(1);
      bucket = matcher.replaceAll("");
    }
    return Pair.of(bucket, endpoint);
  }

  /**
   * Order matters: uri, statistics and conf must be in their fields before initContext reads them,
   * initContext must create the provider before renewKs3Client asks it for credentials, and the
   * parallel settings come last.
   */
  public void initialize(URI uri, Path workingDir,
      FileSystem.Statistics statistics, Configuration conf) {
    this.uri = uri;
    this.workingDir = workingDir;
    this.statistics = statistics;

    // The environment variable fs_ks3_endpoint is only the fallback for the configuration key; the
    // key wins when both are set, and the fixed host below is used when neither is.
    String endpointEnv = System.getenv().get("fs_ks3_endpoint");
    String defaultEndpoint = conf.getTrimmed("fs.ks3.endpoint", endpointEnv);
    if (defaultEndpoint == null) {
      defaultEndpoint = "kss.ksyun.com";
    }

    // An endpoint found in the URI host overrides the configured default, so a fully qualified
    // host always picks its own endpoint.
    Pair<String, String> result = getBucketAndEndpoint(uri, defaultEndpoint);
    this.bucket = result.getKey();
    String endpoint = result.getValue();

    Ks3ClientConfig ks3config = new Ks3ClientConfig();
    ks3config.setEndpoint(endpoint);
    // Plain http unless fs.ks3.connection.ssl.enabled is true.
    ks3config.setProtocol(conf.getBoolean("fs.ks3.connection.ssl.enabled",
        false) ? Ks3ClientConfig.PROTOCOL.https : Ks3ClientConfig.PROTOCOL.http);
    ks3config.setSignerClass(conf.getTrimmed("fs.ks3.client.signer", "com.ksyun.ks3.signer.DefaultSigner"));
    // fs.ks3.client.url.format of 0 (the default) turns path-style access off; any other integer
    // turns it on.
    ks3config.setPathStyleAccess(intValToBoolean(conf.getInt("fs.ks3.client.url.format", 0)));

    HttpClientConfig hconfig = new HttpClientConfig();

    hconfig.setConnectionTimeOut(conf.getInt("fs.ks3.connection.timeout", 50000));
    hconfig.setSocketTimeOut(conf.getInt("fs.ks3.socket.timeout", 65000));
    hconfig.setSocketSendBufferSizeHint(conf.getInt("fs.ks3.socket.send.buffer.size.hint", 8192));
    hconfig.setSocketReceiveBufferSizeHint(conf.getInt("fs.ks3.socket.receive.buffer.size.hint", 8192));

    // This limit goes to the HTTP client configuration and is separate from
    // fs.ks3.request.attempts.maximum, which initContext puts in the context for RetryHandler.
    hconfig.setMaxRetry(conf.getInt("fs.ks3.attempts.maximum", 5));
    hconfig.setConnectionTTL(conf.getInt("fs.ks3.connection.ttl", -1));
    hconfig.setMaxConnections(conf.getInt("fs.ks3.connection.maximum", 1024));

    // Unset proxy keys leave nulls here and port -1 from the default.
    hconfig.setProxyHost(conf.getTrimmed("fs.ks3.proxy.host"));
    hconfig.setProxyPort(conf.getInt("fs.ks3.proxy.port", -1));
    hconfig.setProxyDomain(conf.getTrimmed("fs.ks3.proxy.domain"));
    hconfig.setProxyUserName(conf.getTrimmed("fs.ks3.proxy.username"));
    hconfig.setProxyPassWord(conf.getTrimmed("fs.ks3.proxy.password"));
    hconfig.setProxyWorkStation(conf.getTrimmed("fs.ks3.proxy.workstation"));
    hconfig.setPreemptiveBasicProxyAuth(conf.getBoolean("fs.ks3.whether.preemptive.basic.proxy.auth", false));

    ks3config.setHttpClientConfig(hconfig);
    this.ks3config = ks3config;

    this.ks3StorageClass = conf.getTrimmed("fs.ks3.storage.class", "Standard");
    this.isSupportKs3Storage = conf.getBoolean("fs.ks3.storage.StandardInfrequentAccess", false);

    // Kept in a field and read on each uploadPart attempt, so setUploadPartSleepBound changes
    // later uploads without rebuilding anything.
    this.uploadPartSleepBound = conf.getInt("fs.ks3.multipart.uploads.sleep.bound", -1);

    this.conf = conf;

    // A new empty cache per initialize, so a re-initialised store asks the bucket for its shadow
    // copy flag again.
    this.shadowCopyCache = new ConcurrentHashMap<>();

    // Read from fs.ks3.multicopy.block.size with default 209715200 and exposed through
    // getCopyBlockSize.
    this.copyBlockSize = this.conf.getInt("fs.ks3.multicopy.block.size", 209715200);

    initContext();

    renewKs3Client();

    initParallelConfig();
  }


  /**
   * Each call creates two fresh pools and overwrites the pool fields, reading every setting from
   * conf, so conf must be set before it runs.
   */
  public void initParallelConfig() {
    parallelDeleteBufferSize = conf.getInt("parallel.delete.buffer.size", 128);
    parallelDeleteThreadSize = conf.getInt("parallel.delete.thread.size", 16);
    parallel_delete_speed_limit = conf.getInt("parallel.delete.speed.limit", 400);
    // At most parallelDeleteThreadSize delete threads; further tasks wait in the pool's queue.
    parallelDeleteExecutorService = Executors.newFixedThreadPool(parallelDeleteThreadSize, new ThreadFactoryBuilder("parallel-delete-Thread-%d").build());

    parallelCopyThreadSize = conf.getInt("parallel.copy.thread.size", 16);
    parallel_copy_speed_limit = conf.getInt("parallel.copy.speed.limit", 400);
    // Threads are named through ThreadFactoryBuilder with the given pattern so copy threads can be
    // told apart in thread dumps.
    parallelCopyExecutorService = Executors.newCachedThreadPool(new ThreadFactoryBuilder("parallel-copy-Thread-%d").build());
    parallel_copy_part_pool_size = conf.getInt("parallel.copy.part.pool.size", 100);
    parallel_copy_part_thread_size = conf.getInt("parallel.copy.part.thread.size", 10);
    parallel_copy_part_speed_limit = conf.getInt("parallel.copy.part.speed.limit", 400);

    parallel_commit_pool_size = conf.getInt("parallel.commit.pool.size", 1024);
    parallel_commit_thread_size = conf.getInt("parallel.commit.thread.size", 10);
    parallel_commit_speed_limit = conf.getInt("parallel.commit.speed.limit", 400);

    parallel_unser_pool_size = conf.getInt("parallel.unser.pool.size", 4096);
    parallel_unser_thread_size = conf.getInt("parallel.unser.thread.size", 10);
    parallel_unser_speed_limit = conf.getInt("parallel.unser.speed.limit", 400);

    parallel_upload_part_pool_size = conf.getInt("parallel.upload.part.pool.size", 16);
    parallel_upload_part_thread_size = conf.getInt("parallel.upload.part.thread.size", 8);
    parallel_upload_part_limit = conf.getInt("parallel.upload.part.speed.limit", Integer.MAX_VALUE);
    // Default 31457280 bytes; an object of exactly that size is still copied in one request, and
    // one byte more gives two parts.
    blockSize = conf.getInt("fs.ks3.multipart.uploads.block.size", 31457280);
  }

  /**
   * Fails hard: any exception from creating or initialising the credentials client or the provider
   * is rethrown as a RuntimeException, so initialize stops before a client is built.
   */
  public void initContext() {
    FileSystemStoreContext context = new FileSystemStoreContext();
    context.statistics = statistics;
    context.ks3RequestAttemptsMaximum = conf.getInt("fs.ks3.request.attempts.maximum",
            10);
    context.ks3RenewClientWhileException = conf.getBoolean("fs.ks3.renew.client.while.exception",
            false);
    this.context = context;

    Class<?> providerClass = conf.getClass("fs.ks3.authorization.provider.class",
            Ks3AuthorizationProvider.class);
    LOG.info("authorization.provider.class: [{}], config is: [{}]",
            providerClass, "fs.ks3.authorization.provider.class");
    try {
      // The class is matched with ==, so only the exact Ranger and STS provider classes get their
      // own credentials clients; any other class, including a subclass of either, gets
      // DefaultCredentialsClient.
      if (providerClass == RangerAuthorizationProvider.class) {
        credentialsClient = new RangerCredentialsClient();
      } else if (providerClass == StsAuthorizationProvider.class) {
        credentialsClient = new StsCredentialsClient();
      } else {
        credentialsClient = new DefaultCredentialsClient();
      }

      if (credentialsClient != null) {
        // The credentials client receives the URI host as given, before the bucket and endpoint
        // split.
        credentialsClient.initialize(conf, uri.getHost());
      }
      // The provider is built with the same credentials client, so close closing that client
      // affects the provider's source of credentials.
      this.provider = Utils.createCredentialProvider(uri, conf, credentialsClient, providerClass);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The new client is built and stored before the old one is shut down, so the field never holds
   * null during the swap; a failed shutdown of the old client is only logged.
   */
  public void renewKs3Client() {
    // Runs on both sides of building the client, so whichever point finds the evictor field empty
    // places a daemon evictor there.
    markConnectionEvictorThreadDaemon();
    Ks3 oldClient = ks3Client;
    // Credentials are taken from the provider at this moment, and the client reuses the ks3config
    // built in initialize; setKs3config only takes effect on the next renew.
    this.ks3Client = new Ks3Client(provider.getCredentials())
      .withKs3config(ks3config);
    LOG.info("Ren client from {} to {}", oldClient, ks3Client);
    if (oldClient != null) {
      try {
        oldClient.shutdown();
      } catch (Exception e) {
        LOG.warn("Failed to shutdown old ks3 client", e);
      }
    }
    markConnectionEvictorThreadDaemon();
  }

  /**
   * mark ConnectionEvictorThread as daemon thread,
   * or else the JVM may not exit after the job finished.
   */
  private static void markConnectionEvictorThreadDaemon() {
    // Works through reflection on the SDK class's static instance field; any failure, from a
    // missing class to a wrong field type, is caught as Throwable and only logged, so it never
    // stops client creation.
    try {
      Class<?> evictorClass = Class.forName("com.ksyun.ks3.http.ConnectionEvictor");
      Field instanceField = evictorClass.getDeclaredField("instance");
      instanceField.setAccessible(true);
      // Locks on the Class object so two stores renewing at once cannot both find the field empty
      // and start two evictors.
      synchronized (evictorClass) {
        if (instanceField.get(null) == null) {
          // The evictor is created through its no-argument constructor, made a daemon and stored
          // in the static field before being started, so later checks see it as present.
          Thread evictor = (Thread) evictorClass.getDeclaredConstructor().newInstance();
          evictor.setName("ConnectionEvictorThread");
          evictor.setDaemon(true);
          instanceField.set(null, evictor);
          evictor.start();
          LOG.info("Marked ks3 ConnectionEvictorThread as daemon thread");
        }
      }
    } catch (Throwable t) {
      LOG.warn("Failed to mark ks3 ConnectionEvictorThread as daemon, the JVM may not exit after job finished", t);
    }
  }

  // get metadata
  public ObjectMetadata getMetadata(String objectKey) {
    // Passes a null rate limiter, the same as the rate-limited overload with no limit.
    return getMetadata(objectKey, null);
  }

  /**
   * Every client call shown in this class is made on the value this returns, so the auth update
   * runs once per attempt. Only Ranger and STS providers get their current credentials pushed onto
   * the existing client; other providers keep the credentials the client was built with.
   */
  public Ks3 refreshAuth() {
    if (provider instanceof RangerAuthorizationProvider
        || provider instanceof StsAuthorizationProvider){
      ks3Client.setAuth(provider.getCredentials());
    }
    return ks3Client;
  }

  /**
   * Sends a HEAD request inside a RetryHandler built with true, the given limiter and a count of
   * 1. A null result from the handler gives null metadata, which copyObject turns into a
   * FileNotFoundException.
   */
  public ObjectMetadata getMetadata(String objectKey, RateLimiter rateLimiter) {
    final HeadObjectResult result = new RetryHandler(true, rateLimiter, 1, context)
      .retryProcess(() -> {
        final HeadObjectRequest request =
          new HeadObjectRequest(bucket, objectKey);
        return refreshAuth().headObject(request);
      } , this);
    if (result != null) {
      return result.getObjectMetadata();
    }
    return null;
  }

  public ListObjectsResult listAllSubPaths(String objectKey) {
    // Limit 0 is passed through to ListDir unchanged.
    return listAllSubPaths(objectKey, 0);
  }

  public ListObjectsResult listAllSubPaths(String objectKey, int limit) {
    // 1000 keys per listing page.
    final int pageNum = 1000;
    return listAllSubPaths(objectKey,limit, pageNum);
  }

  /**
   * Differs from listAllObjects only in the boolean handed to ListDir: false here, true there;
   * ListDir pages through results and listAll gathers them.
   */
  public ListObjectsResult listAllSubPaths(String objectKey, int limit,
          int pageNum) {
    final ListDir listDir = new ListDir(this, objectKey, false, limit, pageNum);
    return listDir.listAll();
  }

  public ListObjectsResult listAllObjects(String objectKey) {
    return listAllObjects(objectKey, 0);
  }

  public ListObjectsResult listAllObjects(String objectKey, int limit) {
    final int pageNum = 1000;
    return listAllObjects(objectKey, limit, pageNum);
  }

  public ListObjectsResult listAllObjects(String objectKey, int limit,
                                          int pageNum) {
    // Same construction as listAllSubPaths but with true, the value deleteDir also passes when it
    // collects keys to delete.
    ListDir listDir = new ListDir(this, objectKey, true, limit, pageNum);
    return listDir.listAll();
  }

  /**
   * Checks the offset before any request: pos below 0 throws, and with contentLength 100 a pos of
   * 99 is allowed while 100 throws EOFException. The end check only applies when contentLength is
   * above zero.
   */
  public AutoAbortInputStream getObject(String objectKey, long contentLength, long pos) throws EOFException {
    if (pos < 0) {
      throw new EOFException("Cannot seek to a negative offset " + pos);
    }
    if (contentLength > 0 && pos > contentLength - 1L) {
      throw new EOFException(
          "Attempted to seek or read past the end of the file " + pos);
    }

    final GetObjectResult result = new RetryHandler(1, context)
        .retryProcess(() -> {
          final GetObjectRequest request =
              new GetObjectRequest(bucket, objectKey);
          // The range end is contentLength - 1, so the read runs from pos to the last byte; with
          // contentLength 100 and pos 40 it asks for bytes 40 to 99.
          request.setRange(pos, contentLength - 1L);
          return refreshAuth().getObject(request);
        }, this);
    LOG.info("SDK get object key[{}], request id[{}]",
      objectKey, result.getRequestId());
    // Returns the SDK's stream directly; the caller owns it and must close or abort it.
    return result.getObject().getObjectContent();
  }

  // get object, return input
  // 从头拉数据的
  // 非流式使用，需要调用者手动释放
  public AutoAbortInputStream getObject(String objectKey) {
    return getObject(objectKey, null);
  }

  /**
   * Requests the whole object with no range; the RetryHandler gets the limiter and a count of 1.
   */
  public AutoAbortInputStream getObject(String objectKey, RateLimiter rateLimiter) {
    final GetObjectResult result = new RetryHandler(rateLimiter, 1, context)
      .retryProcess(() -> {
        final GetObjectRequest request = new GetObjectRequest(bucket, objectKey);
        return refreshAuth().getObject(request);
      } , this);
    LOG.info("SDK get object key[{}], request id[{}]",
      objectKey, result.getRequestId());
    return result.getObject().getObjectContent();
  }

  public void putObject(String objectKey, File file) {
    // A new PutObjectRequest is built for each attempt from the same File, so a retry re-reads the
    // file from the start.
    new RetryHandler(3, context).retryProcess(() -> {
      final PutObjectRequest request = new PutObjectRequest(bucket, objectKey, file);
      refreshAuth().putObject(request);
    }, this);
  }

  /**
   * The byte array is wrapped in a new ByteArrayInputStream inside the lambda, so each attempt
   * sends the array from its first byte; the content length is set explicitly to bytes.length.
   */
  public void putObject(String objectKey, byte[] bytes) {
    new RetryHandler(3, context).retryProcess(() -> {
      final ObjectMetadata meta = new ObjectMetadata();
      meta.setContentLength(bytes.length);
      final PutObjectRequest request = new PutObjectRequest(bucket, objectKey, new ByteArrayInputStream(bytes), meta);
      refreshAuth().putObject(request);
    }, this);
  }

  /**
   * refreshInputData is called inside the retried lambda, so each attempt builds its request from
   * the buffer after a refresh instead of reusing the stream of an earlier attempt.
   */
  public void putObject(Ks3BlockBuffer ks3BlockBuffer, int blockLength) {
    new RetryHandler(3, context).retryProcess(() -> {
      ks3BlockBuffer.refreshInputData(blockLength);

      final ObjectMetadata meta = new ObjectMetadata();
      // The declared length is blockLength, which must match what refreshInputData prepares in
      // inBuffer.
      meta.setContentLength(blockLength);

      final PutObjectRequest request = new PutObjectRequest(bucket, ks3BlockBuffer.getKey(), ks3BlockBuffer.inBuffer, meta);
      refreshAuth().putObject(request);
    }, this);
  }

  /**
   * Collects every key from the listing into memory before any delete starts, then removes them
   * through the parallel path; checked exceptions from waiting on tasks come back as
   * RuntimeException.
   */
  public void deleteDir(String key, boolean skip404) {
    final ListDir listDir = new ListDir(this, key, true);
    final List<String> keys = new ArrayList<>();
    listDir.genStream().forEach(batch -> keys.addAll(batch.getObjectKeys()));
    try {
      parallelDeleteObjects(keys, skip404);
    } catch (ExecutionException | InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  public void deleteObject(String objectKey) { // add retry logic
    deleteObject(objectKey, null);
  }

  /**
   * RetryHandler gets the limiter and 3 attempts; a missing key is not skipped here, unlike
   * deleteObjectSkip404.
   */
  public void deleteObject(String objectKey, RateLimiter rateLimiter) { // add retry logic
    new RetryHandler(rateLimiter, 3, context).retryProcess(() -> {
      refreshAuth().deleteObject(bucket, objectKey);
    }, this);
  }

  public void deleteObjectSkip404(String objectKey) {
    deleteObjectSkip404(objectKey, null);
  }

  /**
   * Identical request to deleteObject; the leading true given to RetryHandler is the only
   * difference between the two.
   */
  public void deleteObjectSkip404(String objectKey, RateLimiter rateLimiter) {
    new RetryHandler(true, rateLimiter, 3, context).retryProcess(() -> {
      refreshAuth().deleteObject(bucket, objectKey);
    }, this);
  }

  /**
   * More than 10 keys go to the parallel path with skip404 on; 10 or fewer are deleted one by one
   * through deleteObject, which does not skip. So 11 keys tolerate a missing key and 10 keys do
   * not.
   */
  public void deleteObjects(List<String> objectKeys) {
    if (objectKeys.size() > 10) {
      try {
        parallelDeleteObjects(objectKeys, true);
      } catch (ExecutionException | InterruptedException e) {
        LOG.error("Delete objects error", e);
        throw new RuntimeException(e);
      }
    } else {
      serialDeleteObjects(objectKeys);
    }
  }

  /**
   * Runs in list order on the calling thread and stops at the first key whose delete throws,
   * leaving the later keys in place.
   */
  public void serialDeleteObjects(List<String> objectKeys) {
    for (String objectKey : objectKeys) {
      deleteObject(objectKey);
    }
  }

  // for key list only
  // skip404 ignores not-found errors on delete
  public void parallelDeleteObjects(List<String> keys, boolean skip404) throws ExecutionException, InterruptedException {
    // Splits keys into chunks of parallelDeleteThreadSize keys, one task per chunk; the same value
    // caps the delete threads. Example: 35 keys with size 16 give 3 tasks of 16, 16 and 3 keys.
    // An empty list submits nothing and returns at once.
    int size = keys.size();

    int nTasks = size / parallelDeleteThreadSize + (size % parallelDeleteThreadSize == 0 ? 0 : 1);

    List<Future<Integer>> futures = new ArrayList<>(nTasks);

    for (int i = 0; i < nTasks; i++)  {
      // subList returns a view of keys, so the caller's list must not be changed structurally
      // until every task has finished.
      List<String> subList = keys.subList(parallelDeleteThreadSize * i, Math.min(parallelDeleteThreadSize * (i + 1), size));

      futures.add(parallelDeleteExecutorService.submit(() -> {
        int j = 0;
        for (String key : subList) {
          if(skip404){
            // The null limiter means chunk tasks run their deletes without rate limiting.
            deleteObjectSkip404(key, null);
          }else {
            deleteObject(key, null);
          }
          // j counts the keys handled in this chunk and becomes the task's result that the wait
          // loop logs.
          j ++;
        }

        return j;
      }));

    }

    LOG.debug("Parallel delete objects submitted, count: {}", size);

    // Futures are awaited in submission order by polling every millisecond; f.get rethrows a
    // task's failure as ExecutionException, and the later futures are then not awaited.
    for (Future<Integer> f : futures) {
      while(!(f.isDone() && !f.isCancelled())) {
        Thread.sleep(1L);
      }

      final Integer count = f.get();
      LOG.info("Delete finished, count: {}", count);
    }
  }

  /**
   * Start and end are passed to setRange as given; getObject above passes contentLength - 1 as the
   * end, the same convention for the last byte.
   */
  public GetObjectResult retrieveBlock(String key, long byteRangeStart, long byteRangeEnd) {
    LOG.debug("Retrieve key: {}, byte range start: {}, byte range end: {}.", key, byteRangeStart, byteRangeEnd);
    return new RetryHandler(1, context).retryProcess(() -> {
      final GetObjectRequest request = new GetObjectRequest(bucket, key);
      request.setRange(byteRangeStart, byteRangeEnd);
      return refreshAuth().getObject(request);
    }, this);
  }

  // copy request
  public void copyObject(String srcObjectKey, String dstObjectKey) {
    // Chooses one of three copy paths: a shadow copy for buckets that report it, a single copy
    // request for objects up to blockSize, and a multipart range copy for larger ones. The
    // metadata read first supplies both the size and the storage class.
    try {
      ObjectMetadata metaData = getMetadata(srcObjectKey);
      if (metaData == null) {
        throw new RuntimeException(new FileNotFoundException("No such object: " + srcObjectKey));
      }

      // computeIfAbsent asks the bucket once per store; if headBucket throws, nothing is stored
      // and the exception propagates, so the next copy asks again. A missing header counts as
      // false.
      if (shadowCopyCache.computeIfAbsent(bucket, k -> {
        HeadBucketResult result = refreshAuth().headBucket(k);
        return "true".equalsIgnoreCase(result.getHeaders().getOrDefault("x-kss-shadowcopy", "false"));
      })) {
        LOG.info("Shadow copy object from {} to {}", srcObjectKey, dstObjectKey);
        // Goes through parallelcopyObjects with a single pair, which sends a plain copy request
        // without the storage class handling that copyObject(meta, ...) applies.
        parallelcopyObjects(Collections.singletonList(Pair.of(srcObjectKey, dstObjectKey)));
      } else if (metaData.getContentLength() <= blockSize) {
        copyObject(metaData, srcObjectKey, dstObjectKey);
      } else {
        sendCopyParts(metaData, srcObjectKey, dstObjectKey);
      }

    } catch (ExecutionException | InterruptedException e) {
      LOG.error("Copy objects error", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns null unless isSupportKs3Storage is set. With the flag on, a source with no storage
   * class gives Standard and "STANDARD_IA" gives StandardInfrequentAccess; any other value still
   * gives null, and callers then leave the class unset.
   */
  private StorageClass getStorageClass(ObjectMetadata meta) {
    StorageClass storageClass = null;
    //have a source storage
    if (isSupportKs3Storage) {
      final String srcStorageClass = meta.getStorageClass();
      if (srcStorageClass == null) {
          storageClass = StorageClass.Standard;
      }else if (srcStorageClass.equals("STANDARD_IA")) {
        storageClass = StorageClass.StandardInfrequentAccess;
      }
    }
    return storageClass;
  }

  public void copyObject(ObjectMetadata srcMeta,String srcObjectKey, String dstObjectKey) {
    copyObject(srcMeta, srcObjectKey, dstObjectKey, null);
  }

  /**
   * Builds a fresh request on each of up to 3 attempts, with source and destination both in this
   * bucket; x-kss-forbid-overwrite is set to false on every attempt.
   */
  public void copyObject(ObjectMetadata srcMeta, String srcObjectKey, String dstObjectKey, RateLimiter rateLimiter) {
    new RetryHandler(rateLimiter, 3, context).retryProcess(() -> {
      final CopyObjectRequest request = new CopyObjectRequest(bucket, dstObjectKey, bucket, srcObjectKey);
      request.getRequestConfig().getExtendHeaders().put("x-kss-forbid-overwrite", "false");

      StorageClass storageClass = getStorageClass(srcMeta);
      if (storageClass != null) {
        request.setStorageClass(storageClass);
      }
      refreshAuth().copyObject(request);
    } , this);
  }

  /**
   * Copies one byte range into the given multipart upload and appends the returned ETag with its
   * part number to the bean's shared list; the attempt limit comes from
   * context.ks3RequestAttemptsMaximum.
   */
  public void copyPart(RateLimiter rateLimiter, CopyPartBean bean) {
    new RetryHandler(rateLimiter, context.ks3RequestAttemptsMaximum, context).retryProcess(() -> {
      final CopyPartRequest copyRequest = new CopyPartRequest(bucket, bean.srcKey, bucket, bean.dstKey, bean.partNum, bean.uploadId);
      // beginRange and endRange come from the triples built in sendCopyParts, where each end is
      // the last byte of the part.
      copyRequest.setBeginRange(bean.beginRange);
      copyRequest.setEndRange(bean.endRange);
      copyRequest.getRequestConfig().getExtendHeaders().put("x-kss-forbid-overwrite", "false");
      final CopyResult copyResult = refreshAuth().copyPart(copyRequest);

      final PartETag eTag = new PartETag();
      eTag.setPartNumber(bean.partNum);
      eTag.seteTag(copyResult.getETag());
      bean.eTags.add(eTag);
    }, this);
  }

  /**
   * initMultipartUpload runs before the try block, so the upload id exists before any part is
   * sent; parts are then copied on a pool built for this call and the upload is completed only
   * after every future has returned.
   */
  public void sendCopyParts(ObjectMetadata srcMeta, String srcObjectKey, String dstObjectKey) throws ExecutionException, InterruptedException {
    String uploadId = initMultipartUpload(dstObjectKey);
    ExecutorService copyPartService = null;
    try {
      // A new fixed pool per call with parallel_copy_part_thread_size threads, so a change to that
      // setting applies from the next copy.
      copyPartService = Executors.newFixedThreadPool(parallel_copy_part_thread_size, new ThreadFactoryBuilder("parallel-copy-part-Thread-%d").build());
      // Synchronized because part tasks append to it from several threads at once.
      final List<PartETag> eTags = Collections.synchronizedList(new LinkedList<>());

      final List<Triple<Integer, Long, Long>> params = new LinkedList<>();
      long beginRange = 0, endRange;
      int partNumber = 1;
      AtomicInteger handledNum = new AtomicInteger(0);
      long contentLength = srcMeta.getContentLength();
      // Cuts the object into inclusive ranges of blockSize bytes. With length 70 and blockSize 30
      // the triples are (1, 0, 29), (2, 30, 59) and (3, 60, 69); the last part takes the remainder
      // and part numbers start at 1.
      while(beginRange < contentLength) {
        endRange = Math.min(beginRange + blockSize, contentLength) - 1;

        params.add(Triple.of(partNumber, beginRange, endRange));

        beginRange = endRange + 1L;
        partNumber++;
      }

      // partNumber has been advanced once past the last part, so subtracting 1 gives the part
      // count, 3 in the example above.
      int totalNum = partNumber - 1;
      List<Future<Integer>> futures = new ArrayList<>(params.size());
      for (Triple<Integer, Long, Long> item : params) {
        CopyPartBean bean = new CopyPartBean(srcObjectKey, dstObjectKey, uploadId, item.getLeft(), item.getMiddle(),
            item.getRight(), eTags, handledNum, totalNum);

        // Each part becomes its own task; at most parallel_copy_part_thread_size run at once.
        // ETags land in the synchronized list in completion order, not part order.
        futures.add(copyPartService.submit(() -> {
          // copyPart retries by itself; a missing source fails the copy instead of leaving a part out
          new RetryHandler(1, context).retryProcess(() -> {
            copyPart(null, bean);
          }, this);
          return 1;
        }));
      }
      // Same polling wait as the delete path; a failed part surfaces from f.get as
      // ExecutionException and completeMultipartUpload is not reached.
      for (Future<Integer> f : futures) {
        while (!(f.isDone() && !f.isCancelled())) {
          Thread.sleep(1L);
        }

        final Integer count = f.get();
        LOG.info("Copy part finished, count: {}", count);
      }
      // completeMultipartUpload sorts the collected ETags by part number before sending them.
      completeMultipartUpload(dstObjectKey, uploadId, eTags);
    } finally {
      assert copyPartService != null;
      // The pool is shut down on both success and failure, so no part threads outlive this call.
      copyPartService.shutdown();
    }
  }

  // 并发拷贝：将 key 对列表按 parallelCopyThreadSize 分段，每段作为一个任务提交到拷贝线程池
  public void parallelcopyObjects(List<Pair<String, String>> keys) throws ExecutionException, InterruptedException {
    // Each pair holds the source key on the left and the destination key on the right. Example
    // with parallelCopyThreadSize 16: 40 pairs give 3 chunks of 16, 16 and 8, each one task that
    // copies its pairs in order.
    int size = keys.size();

    LOG.debug("Parallel copy objects submitted, count: {}", size);

    int nTasks = size / parallelCopyThreadSize + (size % parallelCopyThreadSize == 0 ? 0 : 1);

    List<Future<Integer>> futures = new ArrayList<>(nTasks);

    for (int i = 0; i < nTasks; i++)  {
      List<Pair<String, String>> subList = keys.subList(parallelCopyThreadSize * i, Math.min(parallelCopyThreadSize * (i + 1), size));

      futures.add(parallelCopyExecutorService.submit(() -> {
        int j = 0;
        for (Pair<String, String> key : subList) {
          // Each pair is copied with RetryHandler given true and 3 attempts, with no rate limiter
          // and no storage class.
          new RetryHandler(true, 3, context).retryProcess(()->{
            final CopyObjectRequest request = new CopyObjectRequest(bucket, key.getRight(), bucket, key.getLeft());
            request.getRequestConfig().getExtendHeaders().put("x-kss-forbid-overwrite", "false");
            refreshAuth().copyObject(request);
          }, this);
          j++;
        }
        return j;
      }));
    }


    // Waits in submission order, as in the delete path; the first failed chunk stops the wait with
    // an ExecutionException.
    for (Future<Integer> f : futures) {
      while(!(f.isDone() && !f.isCancelled())) {
        Thread.sleep(1L);
      }
      final Integer count = f.get();
      LOG.info("Copy finished, count: {}", count);
    }
  }

  public void createEmptyObject(String objectKey) {
    createEmptyObject(objectKey, null);
  }

  /**
   * The metadata with length 0 is built once and shared by all attempts, while a new empty stream
   * is created for each attempt.
   */
  public void createEmptyObject(String objectKey, RateLimiter rateLimiter) {
    final ObjectMetadata om = new ObjectMetadata();
    om.setContentLength(0);
    new RetryHandler(rateLimiter, 3, context).retryProcess(() -> {
      final  PutObjectRequest putObjectRequest =
        new PutObjectRequest(bucket, objectKey, new ByteArrayInputStream(new byte[0]), om);
      refreshAuth().putObject(putObjectRequest);
    }, this);
  }

  public String initMultipartUpload(String objectKey) {
    return initMultipartUpload(objectKey, null);
  }

  /**
   * The storage class is set only when isSupportKs3Storage is true and ks3StorageClass is exactly
   * "Standard" or "StandardInfrequentAccess"; any other value sends the request without one.
   * Returns the upload id the part and complete calls need.
   */
  public String initMultipartUpload(String objectKey, RateLimiter rateLimiter) {
    final InitiateMultipartUploadResult result = new RetryHandler(rateLimiter, 3, context).retryProcess(() -> {
      final InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(bucket, objectKey);
      if(isSupportKs3Storage) {
        if (ks3StorageClass.equals("Standard")) {
          request.setStorageClass(StorageClass.Standard);
        } else if (ks3StorageClass
            .equals("StandardInfrequentAccess")) {
          request
              .setStorageClass(StorageClass.StandardInfrequentAccess);
        }
      }
      return refreshAuth().initiateMultipartUpload(request);
    }, this);
    return result.getUploadId();
  }

  /**
   * Each attempt may pause first, then refreshes the buffer and sends it as the part numbered by
   * the buffer's block id; the attempt limit comes from context.ks3RequestAttemptsMaximum.
   */
  public PartETag uploadPart(Ks3BlockBuffer ks3BlockBuffer, String uploadId, RateLimiter rateLimiter, int blockLength) throws Ks3ClientException, Ks3ServiceException {
    return new RetryHandler(rateLimiter, context.ks3RequestAttemptsMaximum, context).retryProcess(() -> {
      if (uploadPartSleepBound > 0) {
        LOG.info("sleepMoreThan1S in uploadPart");
        try {
          // nextInt(bound) gives 0 to bound - 1, so with a bound of 3 the pause is 1, 2 or 3
          // seconds, chosen again on every attempt.
          TimeUnit.SECONDS.sleep(1 + (new Random()).nextInt(uploadPartSleepBound));
        } catch (InterruptedException e) {
          LOG.error("SleepMoreThan1S in uploadPart interrupted", e);
          // The interrupt flag is restored before throwing, so callers up the stack can still see
          // the interruption.
          Thread.currentThread().interrupt();
          throw new InterruptedIOException("Interrupted while uploading " + ks3BlockBuffer.getKey());
        }
      }
      // Refreshing inside the lambda means each retry resends the block's data from a refreshed
      // stream.
      ks3BlockBuffer.refreshInputData(blockLength);
      final UploadPartRequest uploadPartRequest = new UploadPartRequest(bucket, ks3BlockBuffer.getKey(), uploadId,
              ks3BlockBuffer.getBlockId(), ks3BlockBuffer.inBuffer, blockLength);
      return refreshAuth().uploadPart(uploadPartRequest);
    } , this);
  }

  // for multipart File
  public PartETag uploadPart(String objectKey, File file, String uploadId, int partId, long partSize) {
    // The file is opened anew on each attempt and closed by try-with-resources; the stream starts
    // at the file's first byte and partSize bytes are declared for the part.
    return new RetryHandler(context.ks3RequestAttemptsMaximum, context).retryProcess(() -> {
      try (InputStream content = new FileInputStream(file)) {
        final UploadPartRequest uploadPartRequest = new UploadPartRequest(bucket, objectKey, uploadId, partId, content, partSize);
        return refreshAuth().uploadPart(uploadPartRequest);
      } catch (IOException e) {
        LOG.warn(e.getMessage());
        // An IOException becomes a RuntimeException carrying only the message, which RetryHandler
        // then sees like any other failure.
        throw new RuntimeException(e.getMessage());
      }
    }, this);
  }


  public void completeMultipartUpload(String objectKey, String uploadId, List<PartETag> eTags) {
    completeMultipartUpload(objectKey, uploadId, eTags, null);
  }

  /**
   * Sorts the caller's list in place by ascending part number before the request, since
   * sendCopyParts gathers ETags in completion order; the sorted list is then reused across up to 3
   * attempts.
   */
  public void completeMultipartUpload(String objectKey, String uploadId, List<PartETag> eTags, RateLimiter rateLimiter) {
    Collections.sort(eTags, (o1, o2) -> o1.getPartNumber() - o2.getPartNumber());
    new RetryHandler(rateLimiter, 3, context).retryProcess(() -> {
      final CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(bucket, objectKey, uploadId, eTags);
      return refreshAuth().completeMultipartUpload(completeMultipartUploadRequest);
    }, this);
  }

  /**
   * 0 maps to false and every other value, negative included, to true.
   */
  private boolean intValToBoolean(int val) {
    if (val == 0) {
      return false;
    } else {
      return true;
    }
  }

  public Configuration getConf(){
    return this.conf;
  }

  /**
   * fs.ks3.request.compress.on defaults to true; only when it is false is the request passed to
   * Utils.noUseGzip.
   */
  public void checkIsRequestCompress(Ks3WebServiceRequest request){
    boolean isON = conf.getBoolean("fs.ks3.request.compress.on", true);
    if (!isON) {
      Utils.noUseGzip(request);
    }

  }

  /**
   * Resolves the path against the working directory given at initialize through
   * Ks3FileSystem.pathToKey.
   */
  public String pathToKey(Path path) {
    return Ks3FileSystem.pathToKey(path, this.workingDir);
  }

  /**
   * Shuts down the client and closes the credentials client, setting both fields to null, then
   * calls shutdown on both long-lived pools, which lets already submitted tasks finish without
   * waiting for them.
   */
  public void close() {
    LOG.debug("Close ks3 client, parallel copy and parallel delete");
    // Logs the caller's stack at debug level with one frame per line.
    LOG.debug("Close stack {}", Arrays.toString(Thread.currentThread().getStackTrace()).replace(',', '\n'));
    if (this.ks3Client != null) {
      this.ks3Client.shutdown();
      this.ks3Client = null;
    }
    if (null != this.credentialsClient){
      this.credentialsClient.close();
      this.credentialsClient = null;
    }
    this.parallelCopyExecutorService.shutdown();
    this.parallelDeleteExecutorService.shutdown();
  }

  public Ks3 getKs3Client() {
    return this.ks3Client;
  }

  public String getBucket() {
    return this.bucket;
  }

  public String getKs3StorageClass() {
    return this.ks3StorageClass;
  }

  public boolean isSupportKs3Storage() {
    return this.isSupportKs3Storage;
  }

  public URI getUri() {
    return this.uri;
  }

  public Path getWorkingDir() {
    return this.workingDir;
  }

  public Ks3ClientConfig getKs3config() {
    return this.ks3config;
  }

  public int getCopyBlockSize() {
    return this.copyBlockSize;
  }

  public FileSystem.Statistics getStatistics() {
    return this.statistics;
  }

  public FileSystemStoreContext getContext() {
    return this.context;
  }

  public int getParallelDeleteBufferSize() {
    return this.parallelDeleteBufferSize;
  }

  public int getParallelDeleteThreadSize() {
    return this.parallelDeleteThreadSize;
  }

  public int getParallel_delete_speed_limit() {
    return this.parallel_delete_speed_limit;
  }

  public ExecutorService getParallelDeleteExecutorService() {
    return this.parallelDeleteExecutorService;
  }

  public int getParallelCopyThreadSize() {
    return this.parallelCopyThreadSize;
  }

  public int getParallel_copy_speed_limit() {
    return this.parallel_copy_speed_limit;
  }

  public ExecutorService getParallelCopyExecutorService() {
    return this.parallelCopyExecutorService;
  }

  public int getParallel_copy_part_pool_size() {
    return this.parallel_copy_part_pool_size;
  }

  public int getParallel_copy_part_thread_size() {
    return this.parallel_copy_part_thread_size;
  }

  public int getParallel_copy_part_speed_limit() {
    return this.parallel_copy_part_speed_limit;
  }

  public int getParallel_commit_pool_size() {
    return this.parallel_commit_pool_size;
  }

  public int getParallel_commit_thread_size() {
    return this.parallel_commit_thread_size;
  }

  public int getParallel_commit_speed_limit() {
    return this.parallel_commit_speed_limit;
  }

  public int getParallel_unser_pool_size() {
    return this.parallel_unser_pool_size;
  }

  public int getParallel_unser_thread_size() {
    return this.parallel_unser_thread_size;
  }

  public int getParallel_unser_speed_limit() {
    return this.parallel_unser_speed_limit;
  }

  public int getParallel_upload_part_pool_size() {
    return this.parallel_upload_part_pool_size;
  }

  public int getParallel_upload_part_thread_size() {
    return this.parallel_upload_part_thread_size;
  }

  public int getParallel_upload_part_limit() {
    return this.parallel_upload_part_limit;
  }

  public int getBlockSize() {
    return this.blockSize;
  }

  public int getUploadPartSleepBound() {
    return this.uploadPartSleepBound;
  }

  public ConcurrentHashMap<String, Boolean> getShadowCopyCache() {
    return this.shadowCopyCache;
  }

  public AuthorizationProvider getProvider() {
    return this.provider;
  }

  public CredentialsClient getCredentialsClient() {
    return this.credentialsClient;
  }

  /**
   * Replaces the client used by refreshAuth; renewKs3Client shuts down whatever this field holds
   * when it next runs.
   */
  public void setKs3Client(Ks3 ks3Client) {
    this.ks3Client = ks3Client;
  }

  public void setBucket(String bucket) {
    this.bucket = bucket;
  }

  public void setKs3StorageClass(String ks3StorageClass) {
    this.ks3StorageClass = ks3StorageClass;
  }

  public void setSupportKs3Storage(boolean isSupportKs3Storage) {
    this.isSupportKs3Storage = isSupportKs3Storage;
  }

  public void setConf(Configuration conf) {
    this.conf = conf;
  }

  public void setUri(URI uri) {
    this.uri = uri;
  }

  public void setWorkingDir(Path workingDir) {
    this.workingDir = workingDir;
  }

  /**
   * Only affects clients built after this, by renewKs3Client.
   */
  public void setKs3config(Ks3ClientConfig ks3config) {
    this.ks3config = ks3config;
  }

  public void setCopyBlockSize(int copyBlockSize) {
    this.copyBlockSize = copyBlockSize;
  }

  public void setStatistics(FileSystem.Statistics statistics) {
    this.statistics = statistics;
  }

  public void setContext(FileSystemStoreContext context) {
    this.context = context;
  }

  public void setParallelDeleteBufferSize(int parallelDeleteBufferSize) {
    this.parallelDeleteBufferSize = parallelDeleteBufferSize;
  }

  /**
   * Changes the chunk size of later parallel deletes but not the thread count of the delete pool
   * already built.
   */
  public void setParallelDeleteThreadSize(int parallelDeleteThreadSize) {
    this.parallelDeleteThreadSize = parallelDeleteThreadSize;
  }

  public void setParallel_delete_speed_limit(int parallel_delete_speed_limit) {
    this.parallel_delete_speed_limit = parallel_delete_speed_limit;
  }

  public void setParallelDeleteExecutorService(ExecutorService parallelDeleteExecutorService) {
    this.parallelDeleteExecutorService = parallelDeleteExecutorService;
  }

  public void setParallelCopyThreadSize(int parallelCopyThreadSize) {
    this.parallelCopyThreadSize = parallelCopyThreadSize;
  }

  public void setParallel_copy_speed_limit(int parallel_copy_speed_limit) {
    this.parallel_copy_speed_limit = parallel_copy_speed_limit;
  }

  public void setParallelCopyExecutorService(ExecutorService parallelCopyExecutorService) {
    this.parallelCopyExecutorService = parallelCopyExecutorService;
  }

  public void setParallel_copy_part_pool_size(int parallel_copy_part_pool_size) {
    this.parallel_copy_part_pool_size = parallel_copy_part_pool_size;
  }

  /**
   * Takes effect on the next sendCopyParts, which builds its pool from this value.
   */
  public void setParallel_copy_part_thread_size(int parallel_copy_part_thread_size) {
    this.parallel_copy_part_thread_size = parallel_copy_part_thread_size;
  }

  public void setParallel_copy_part_speed_limit(int parallel_copy_part_speed_limit) {
    this.parallel_copy_part_speed_limit = parallel_copy_part_speed_limit;
  }

  public void setParallel_commit_pool_size(int parallel_commit_pool_size) {
    this.parallel_commit_pool_size = parallel_commit_pool_size;
  }

  public void setParallel_commit_thread_size(int parallel_commit_thread_size) {
    this.parallel_commit_thread_size = parallel_commit_thread_size;
  }

  public void setParallel_commit_speed_limit(int parallel_commit_speed_limit) {
    this.parallel_commit_speed_limit = parallel_commit_speed_limit;
  }

  public void setParallel_unser_pool_size(int parallel_unser_pool_size) {
    this.parallel_unser_pool_size = parallel_unser_pool_size;
  }

  public void setParallel_unser_thread_size(int parallel_unser_thread_size) {
    this.parallel_unser_thread_size = parallel_unser_thread_size;
  }

  public void setParallel_unser_speed_limit(int parallel_unser_speed_limit) {
    this.parallel_unser_speed_limit = parallel_unser_speed_limit;
  }

  public void setParallel_upload_part_pool_size(int parallel_upload_part_pool_size) {
    this.parallel_upload_part_pool_size = parallel_upload_part_pool_size;
  }

  public void setParallel_upload_part_thread_size(int parallel_upload_part_thread_size) {
    this.parallel_upload_part_thread_size = parallel_upload_part_thread_size;
  }

  public void setParallel_upload_part_limit(int parallel_upload_part_limit) {
    this.parallel_upload_part_limit = parallel_upload_part_limit;
  }

  /**
   * Changes both the single-copy threshold in copyObject and the part size in sendCopyParts, and
   * the two always move together.
   */
  public void setBlockSize(int blockSize) {
    this.blockSize = blockSize;
  }

  public void setUploadPartSleepBound(int uploadPartSleepBound) {
    this.uploadPartSleepBound = uploadPartSleepBound;
  }

  /**
   * Replacing the map drops all cached shadow copy flags, so the next copy per bucket asks the
   * bucket again.
   */
  public void setShadowCopyCache(ConcurrentHashMap<String, Boolean> shadowCopyCache) {
    this.shadowCopyCache = shadowCopyCache;
  }

  /**
   * refreshAuth checks the provider's type on every call, so a new provider decides from then on
   * whether credentials are pushed to the client.
   */
  public void setProvider(AuthorizationProvider provider) {
    this.provider = provider;
  }

  public void setCredentialsClient(CredentialsClient credentialsClient) {
    this.credentialsClient = credentialsClient;
  }

  /**
   * Two stores are equal only when every instance field matches: primitives by value, object
   * fields through their own equals, and null only matching null. canEqual on the other side keeps
   * the test symmetric with subclasses that override it.
   */
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Ks3FileSystemStore)) return false;
    final Ks3FileSystemStore other = (Ks3FileSystemStore) o;
    if (!other.canEqual((Object) this)) return false;
    if (this.isSupportKs3Storage() != other.isSupportKs3Storage()) return false;
    if (this.getCopyBlockSize() != other.getCopyBlockSize()) return false;
    if (this.getParallelDeleteBufferSize() != other.getParallelDeleteBufferSize()) return false;
    if (this.getParallelDeleteThreadSize() != other.getParallelDeleteThreadSize()) return false;
    if (this.getParallel_delete_speed_limit() != other.getParallel_delete_speed_limit()) return false;
    if (this.getParallelCopyThreadSize() != other.getParallelCopyThreadSize()) return false;
    if (this.getParallel_copy_speed_limit() != other.getParallel_copy_speed_limit()) return false;
    if (this.getParallel_copy_part_pool_size() != other.getParallel_copy_part_pool_size()) return false;
    if (this.getParallel_copy_part_thread_size() != other.getParallel_copy_part_thread_size()) return false;
    if (this.getParallel_copy_part_speed_limit() != other.getParallel_copy_part_speed_limit()) return false;
    if (this.getParallel_commit_pool_size() != other.getParallel_commit_pool_size()) return false;
    if (this.getParallel_commit_thread_size() != other.getParallel_commit_thread_size()) return false;
    if (this.getParallel_commit_speed_limit() != other.getParallel_commit_speed_limit()) return false;
    if (this.getParallel_unser_pool_size() != other.getParallel_unser_pool_size()) return false;
    if (this.getParallel_unser_thread_size() != other.getParallel_unser_thread_size()) return false;
    if (this.getParallel_unser_speed_limit() != other.getParallel_unser_speed_limit()) return false;
    if (this.getParallel_upload_part_pool_size() != other.getParallel_upload_part_pool_size()) return false;
    if (this.getParallel_upload_part_thread_size() != other.getParallel_upload_part_thread_size()) return false;
    if (this.getParallel_upload_part_limit() != other.getParallel_upload_part_limit()) return false;
    if (this.getBlockSize() != other.getBlockSize()) return false;
    if (this.getUploadPartSleepBound() != other.getUploadPartSleepBound()) return false;
    final Object this$ks3Client = this.getKs3Client();
    final Object other$ks3Client = other.getKs3Client();
    if (this$ks3Client == null ? other$ks3Client != null : !this$ks3Client.equals(other$ks3Client)) return false;
    final Object this$bucket = this.getBucket();
    final Object other$bucket = other.getBucket();
    if (this$bucket == null ? other$bucket != null : !this$bucket.equals(other$bucket)) return false;
    final Object this$ks3StorageClass = this.getKs3StorageClass();
    final Object other$ks3StorageClass = other.getKs3StorageClass();
    if (this$ks3StorageClass == null ? other$ks3StorageClass != null : !this$ks3StorageClass.equals(other$ks3StorageClass))
      return false;
    final Object this$conf = this.getConf();
    final Object other$conf = other.getConf();
    if (this$conf == null ? other$conf != null : !this$conf.equals(other$conf)) return false;
    final Object this$uri = this.getUri();
    final Object other$uri = other.getUri();
    if (this$uri == null ? other$uri != null : !this$uri.equals(other$uri)) return false;
    final Object this$workingDir = this.getWorkingDir();
    final Object other$workingDir = other.getWorkingDir();
    if (this$workingDir == null ? other$workingDir != null : !this$workingDir.equals(other$workingDir)) return false;
    final Object this$ks3config = this.getKs3config();
    final Object other$ks3config = other.getKs3config();
    if (this$ks3config == null ? other$ks3config != null : !this$ks3config.equals(other$ks3config)) return false;
    final Object this$statistics = this.getStatistics();
    final Object other$statistics = other.getStatistics();
    if (this$statistics == null ? other$statistics != null : !this$statistics.equals(other$statistics)) return false;
    final Object this$context = this.getContext();
    final Object other$context = other.getContext();
    if (this$context == null ? other$context != null : !this$context.equals(other$context)) return false;
    final Object this$parallelDeleteExecutorService = this.getParallelDeleteExecutorService();
    final Object other$parallelDeleteExecutorService = other.getParallelDeleteExecutorService();
    if (this$parallelDeleteExecutorService == null ? other$parallelDeleteExecutorService != null : !this$parallelDeleteExecutorService.equals(other$parallelDeleteExecutorService))
      return false;
    final Object this$parallelCopyExecutorService = this.getParallelCopyExecutorService();
    final Object other$parallelCopyExecutorService = other.getParallelCopyExecutorService();
    if (this$parallelCopyExecutorService == null ? other$parallelCopyExecutorService != null : !this$parallelCopyExecutorService.equals(other$parallelCopyExecutorService))
      return false;
    final Object this$shadowCopyCache = this.getShadowCopyCache();
    final Object other$shadowCopyCache = other.getShadowCopyCache();
    if (this$shadowCopyCache == null ? other$shadowCopyCache != null : !this$shadowCopyCache.equals(other$shadowCopyCache))
      return false;
    final Object this$provider = this.getProvider();
    final Object other$provider = other.getProvider();
    if (this$provider == null ? other$provider != null : !this$provider.equals(other$provider)) return false;
    final Object this$credentialsClient = this.getCredentialsClient();
    final Object other$credentialsClient = other.getCredentialsClient();
    if (this$credentialsClient == null ? other$credentialsClient != null : !this$credentialsClient.equals(other$credentialsClient))
      return false;
    return true;
  }

  /**
   * A subclass that overrides this to accept only its own type stops equals from matching it with
   * a plain store.
   */
  protected boolean canEqual(Object other) {
    return other instanceof Ks3FileSystemStore;
  }

  /**
   * Folds the same fields as equals with multiplier 59, using 79 or 97 for the boolean and 43 for
   * null objects. Because it includes mutable fields such as the client and the shadow copy cache,
   * the hash changes after renewKs3Client, copyObject or any setter.
   */
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    result = result * PRIME + (this.isSupportKs3Storage() ? 79 : 97);
    result = result * PRIME + this.getCopyBlockSize();
    result = result * PRIME + this.getParallelDeleteBufferSize();
    result = result * PRIME + this.getParallelDeleteThreadSize();
    result = result * PRIME + this.getParallel_delete_speed_limit();
    result = result * PRIME + this.getParallelCopyThreadSize();
    result = result * PRIME + this.getParallel_copy_speed_limit();
    result = result * PRIME + this.getParallel_copy_part_pool_size();
    result = result * PRIME + this.getParallel_copy_part_thread_size();
    result = result * PRIME + this.getParallel_copy_part_speed_limit();
    result = result * PRIME + this.getParallel_commit_pool_size();
    result = result * PRIME + this.getParallel_commit_thread_size();
    result = result * PRIME + this.getParallel_commit_speed_limit();
    result = result * PRIME + this.getParallel_unser_pool_size();
    result = result * PRIME + this.getParallel_unser_thread_size();
    result = result * PRIME + this.getParallel_unser_speed_limit();
    result = result * PRIME + this.getParallel_upload_part_pool_size();
    result = result * PRIME + this.getParallel_upload_part_thread_size();
    result = result * PRIME + this.getParallel_upload_part_limit();
    result = result * PRIME + this.getBlockSize();
    result = result * PRIME + this.getUploadPartSleepBound();
    final Object $ks3Client = this.getKs3Client();
    result = result * PRIME + ($ks3Client == null ? 43 : $ks3Client.hashCode());
    final Object $bucket = this.getBucket();
    result = result * PRIME + ($bucket == null ? 43 : $bucket.hashCode());
    final Object $ks3StorageClass = this.getKs3StorageClass();
    result = result * PRIME + ($ks3StorageClass == null ? 43 : $ks3StorageClass.hashCode());
    final Object $conf = this.getConf();
    result = result * PRIME + ($conf == null ? 43 : $conf.hashCode());
    final Object $uri = this.getUri();
    result = result * PRIME + ($uri == null ? 43 : $uri.hashCode());
    final Object $workingDir = this.getWorkingDir();
    result = result * PRIME + ($workingDir == null ? 43 : $workingDir.hashCode());
    final Object $ks3config = this.getKs3config();
    result = result * PRIME + ($ks3config == null ? 43 : $ks3config.hashCode());
    final Object $statistics = this.getStatistics();
    result = result * PRIME + ($statistics == null ? 43 : $statistics.hashCode());
    final Object $context = this.getContext();
    result = result * PRIME + ($context == null ? 43 : $context.hashCode());
    final Object $parallelDeleteExecutorService = this.getParallelDeleteExecutorService();
    result = result * PRIME + ($parallelDeleteExecutorService == null ? 43 : $parallelDeleteExecutorService.hashCode());
    final Object $parallelCopyExecutorService = this.getParallelCopyExecutorService();
    result = result * PRIME + ($parallelCopyExecutorService == null ? 43 : $parallelCopyExecutorService.hashCode());
    final Object $shadowCopyCache = this.getShadowCopyCache();
    result = result * PRIME + ($shadowCopyCache == null ? 43 : $shadowCopyCache.hashCode());
    final Object $provider = this.getProvider();
    result = result * PRIME + ($provider == null ? 43 : $provider.hashCode());
    final Object $credentialsClient = this.getCredentialsClient();
    result = result * PRIME + ($credentialsClient == null ? 43 : $credentialsClient.hashCode());
    return result;
  }

  /**
   * Built from every field through its getter, so it calls toString on the client, configuration,
   * provider and credentials client as well.
   */
  public String toString() {
    return "Ks3FileSystemStore(ks3Client=" + this.getKs3Client() + ", bucket=" + this.getBucket() + ", ks3StorageClass=" + this.getKs3StorageClass() + ", isSupportKs3Storage=" + this.isSupportKs3Storage() + ", conf=" + this.getConf() + ", uri=" + this.getUri() + ", workingDir=" + this.getWorkingDir() + ", ks3config=" + this.getKs3config() + ", copyBlockSize=" + this.getCopyBlockSize() + ", statistics=" + this.getStatistics() + ", context=" + this.getContext() + ", parallelDeleteBufferSize=" + this.getParallelDeleteBufferSize() + ", parallelDeleteThreadSize=" + this.getParallelDeleteThreadSize() + ", parallel_delete_speed_limit=" + this.getParallel_delete_speed_limit() + ", parallelDeleteExecutorService=" + this.getParallelDeleteExecutorService() + ", parallelCopyThreadSize=" + this.getParallelCopyThreadSize() + ", parallel_copy_speed_limit=" + this.getParallel_copy_speed_limit() + ", parallelCopyExecutorService=" + this.getParallelCopyExecutorService() + ", parallel_copy_part_pool_size=" + this.getParallel_copy_part_pool_size() + ", parallel_copy_part_thread_size=" + this.getParallel_copy_part_thread_size() + ", parallel_copy_part_speed_limit=" + this.getParallel_copy_part_speed_limit() + ", parallel_commit_pool_size=" + this.getParallel_commit_pool_size() + ", parallel_commit_thread_size=" + this.getParallel_commit_thread_size() + ", parallel_commit_speed_limit=" + this.getParallel_commit_speed_limit() + ", parallel_unser_pool_size=" + this.getParallel_unser_pool_size() + ", parallel_unser_thread_size=" + this.getParallel_unser_thread_size() + ", parallel_unser_speed_limit=" + this.getParallel_unser_speed_limit() + ", parallel_upload_part_pool_size=" + this.getParallel_upload_part_pool_size() + ", parallel_upload_part_thread_size=" + this.getParallel_upload_part_thread_size() + ", parallel_upload_part_limit=" + this.getParallel_upload_part_limit() + ", blockSize=" + this.getBlockSize() + ", uploadPartSleepBound=" + this.getUploadPartSleepBound() + ", shadowCopyCache=" + this.getShadowCopyCache() + ", provider=" + this.getProvider() + ", credentialsClient=" + this.getCredentialsClient() + ")";
  }

  /**
   * A single-method interface, so a lambda can supply the work to run against a MultiActionEngine.
   */
  public interface EngineSender {
    void run(MultiActionEngine engine);
  }
}
