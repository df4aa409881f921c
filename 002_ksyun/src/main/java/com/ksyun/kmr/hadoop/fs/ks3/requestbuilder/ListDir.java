package com.ksyun.kmr.hadoop.fs.ks3.requestbuilder;

import com.ksyun.kmr.hadoop.fs.ks3.Ks3FileSystemStore;
import com.ksyun.kmr.hadoop.fs.ks3.ListObjectsResult;
import com.ksyun.kmr.hadoop.fs.ks3.RetryHandler;
import com.ksyun.ks3.dto.ObjectListing;
import com.ksyun.ks3.service.request.ListObjectsRequest;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists the objects under a key prefix page by page.
 * <p>
 * A recursive listing returns every object below the prefix; otherwise "/" is the delimiter and
 * sub-directories come back as common prefixes. The prefix is used as given, so "a/" lists the
 * directory a while "a" also matches "ab". A limit above 0 caps the number of entries returned.
 * A missing bucket lists nothing, unless the listing is made with skip404 off, when the service
 * error is thrown.
 * </p>
 */
public class ListDir {
  private final Ks3FileSystemStore store;
  private final String prefix;
  private final boolean recursive;
  private final int limit;
  private final int pageNum;
  private final boolean skip404;

  public ListDir(Ks3FileSystemStore store, String prefix, boolean recursive) {
    this(store, prefix, recursive, 0, 1000);
  }

  public ListDir(Ks3FileSystemStore store, String prefix, boolean recursive, int limit,
      int pageNum) {
    this(store, prefix, recursive, limit, pageNum, true);
  }

  public ListDir(Ks3FileSystemStore store, String prefix, boolean recursive, int limit,
      int pageNum, boolean skip404) {
    this.store = store;
    this.prefix = prefix;
    this.recursive = recursive;
    this.limit = limit;
    this.pageNum = pageNum;
    this.skip404 = skip404;
  }

  /**
   * Gathers every page (up to the limit) into one result.
   */
  public ListObjectsResult listAll() {
    ListObjectsResult all = new ListObjectsResult();
    genStream().forEach(page -> {
      all.objectSummaries.addAll(page.objectSummaries);
      all.commonPrefixes.addAll(page.commonPrefixes);
    });
    return all;
  }

  /**
   * A lazy stream of pages; each page is requested when the stream reaches it.
   */
  public Stream<ListObjectsResult> genStream() {
    Iterator<ListObjectsResult> pages = new Iterator<ListObjectsResult>() {
      private String marker = null;
      private boolean done = false;
      private int returned = 0;

      @Override
      public boolean hasNext() {
        return !done;
      }

      @Override
      public ListObjectsResult next() {
        if (done) {
          throw new NoSuchElementException();
        }
        int maxKeys = pageNum;
        if (limit > 0) {
          maxKeys = Math.min(maxKeys, limit - returned);
        }
        final int pageSize = maxKeys;
        final String pageMarker = marker;
        ObjectListing listing = new RetryHandler(skip404, 3, store.context).retryProcess(() -> {
          ListObjectsRequest request = new ListObjectsRequest(store.bucket);
          request.setPrefix(prefix);
          if (!recursive) {
            request.setDelimiter("/");
          }
          request.setMaxKeys(pageSize);
          if (pageMarker != null) {
            request.setMarker(pageMarker);
          }
          return store.refreshAuth().listObjects(request);
        }, store);

        ListObjectsResult page = new ListObjectsResult();
        if (listing == null) { // the bucket is missing
          done = true;
          return page;
        }
        page.objectSummaries.addAll(listing.getObjectSummaries());
        page.commonPrefixes.addAll(listing.getCommonPrefixes());
        returned += page.objectSummaries.size() + page.commonPrefixes.size();

        if (!listing.isTruncated() || (limit > 0 && returned >= limit)) {
          done = true;
        } else {
          marker = listing.getNextMarker();
          if (StringUtils.isBlank(marker)) {
            // Without a next marker the listing resumes after the last key of this page.
            marker = page.objectSummaries.isEmpty() ? null
                : page.objectSummaries.get(page.objectSummaries.size() - 1).getKey();
          }
          if (marker == null) {
            done = true;
          }
        }
        return page;
      }
    };
    return StreamSupport.stream(
        Spliterators.spliteratorUnknownSize(pages, Spliterator.ORDERED), false);
  }
}
