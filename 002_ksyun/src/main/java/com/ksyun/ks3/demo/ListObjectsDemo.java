/*
 * Lists the objects in a KS3 bucket in several ways and prints each key's size, storage class and
 * timestamps to standard output. Every method except listAllObjectsV2 builds its own client with
 * the inherited initKs3Client and calls shutdown on it at the end; listAllObjectsV2 takes a client
 * as a parameter and shuts that one down instead. The single-call methods print only the first
 * page the service returns. listAllObjects, listAllObjectsV2 and the iterator loop keep fetching
 * pages until a response is no longer truncated. listObjectsByScanner hands the traversal to
 * scanObjects and gets each summary and error through a callback object instead of a try block.
 */
package com.ksyun.ks3.demo;

import com.ksyun.ks3.dto.Ks3ObjectSummary;
import com.ksyun.ks3.dto.ObjectListing;
import com.ksyun.ks3.dto.ObjectListingV2;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.ks3.service.Ks3;
import com.ksyun.ks3.service.Ks3Client;
import com.ksyun.ks3.service.request.ListObjectsRequest;
import com.ksyun.ks3.service.request.ListObjectsV2Request;
import com.ksyun.ks3.service.request.ScanObjectsRequest;
import com.ksyun.ks3.service.task.Ks3ObjectListIterator;
import com.ksyun.ks3.service.task.ObjectSummaryHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no fields, so the methods share no state. The only thing they have in common is the client
 * factory inherited from InitKs3ClientDemo, and each method can be called on its own in any order.
 */
public class ListObjectsDemo extends InitKs3ClientDemo {

    /**
     * Listing objects simply
     */
    public void listObjectsSimple() {
        // Each method gets a fresh client. The finally block below shuts it down whether the
        // listing succeeds or one of the caught exceptions is thrown.
        Ks3Client ks3Client = initKs3Client();
        try {
            // This is one request with only the bucket name, so the listing holds just the first
            // page of results. A bucket with more keys than one page holds is not fully printed
            // here; listAllObjects shows how to keep going.
            ObjectListing list = ks3Client.listObjects("<您的bucket名称>");

            for (Ks3ObjectSummary objectSummary : list.getObjectSummaries()) {
                System.out.println("Key: "+objectSummary.getKey());
                System.out.println("  size: "+objectSummary.getSize());
                System.out.println("  storageClass: "+objectSummary.getStorageClass());
                System.out.println("  lastModified: "+objectSummary.getLastModified());
                System.out.println("  lastAccess: "+objectSummary.getLastAccess());
            }

        } catch (Ks3ServiceException e) {
            // Ks3ServiceException carries the error code and request ID from the service's reply,
            // which the next lines print. It is caught before Ks3ClientException, so those details
            // are printed when the service answered with an error.
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            // For a client-side failure only the message is available and printed. The other
            // listing methods repeat the same two catch blocks.
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * Listing objects with a specific prefix
     */
    public void listObjectsWithPrefix() {
        Ks3Client ks3Client = initKs3Client();
        try {
            // The second argument limits results to keys that start with that prefix. Like
            // listObjectsSimple, this prints only the first page.
            ObjectListing list = ks3Client.listObjects("<您的bucket名称>", "<object key前缀>");

            for (Ks3ObjectSummary objectSummary : list.getObjectSummaries()) {
                System.out.println("Key: "+objectSummary.getKey());
                System.out.println("  size: "+objectSummary.getSize());
                System.out.println("  storageClass: "+objectSummary.getStorageClass());
                System.out.println("  lastModified: "+objectSummary.getLastModified());
                System.out.println("  lastAccess: "+objectSummary.getLastAccess());
            }

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * Listing objects using ListObjectsRequest
     */
    public void listObjectsUseRequest() {
        Ks3Client ks3Client = initKs3Client();
        try {
            // A ListObjectsRequest lets max keys, prefix and delimiter be set together, which the
            // one- and two-argument overloads above do not take.
            ListObjectsRequest request = new ListObjectsRequest("<您的bucket名称>");
            // Caps this page at 1000 entries. Only one call is made, so keys beyond the first page
            // are not listed.
            request.setMaxKeys(1000);
            request.setPrefix("<object key前缀>");
            // With a delimiter, keys under the prefix that contain the delimiter after it are
            // grouped into common prefixes instead of appearing as summaries. For example, prefix
            // "a/" and delimiter "/" turn "a/b/1.txt" and "a/b/2.txt" into the single common
            // prefix "a/b/".
            request.setDelimiter("<delimiter>");
            ObjectListing list = ks3Client.listObjects(request);

            // Common prefixes are printed before the object summaries; both come from the same
            // response page.
            for (String commonPrefix : list.getCommonPrefixes()) {
                System.out.println("CommonPrefix: "+commonPrefix);
            }
            for (Ks3ObjectSummary objectSummary : list.getObjectSummaries()) {
                System.out.println("Key: "+objectSummary.getKey());
                System.out.println("  size: "+objectSummary.getSize());
                System.out.println("  storageClass: "+objectSummary.getStorageClass());
                System.out.println("  lastModified: "+objectSummary.getLastModified());
                System.out.println("  lastAccess: "+objectSummary.getLastAccess());
            }
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * Listing all objects
     */
    public void listAllObjects() {
        Ks3Client ks3Client = initKs3Client();
        try {
            // The same request object is reused for every page, and only its marker changes
            // between passes, so prefix and delimiter stay fixed for the whole listing. No max
            // keys is set, so page size is left to the service.
            ListObjectsRequest request = new ListObjectsRequest("<您的bucket名称>");
            request.setPrefix("<object key前缀>");
            request.setDelimiter("<delimiter>");

            // Each pass makes one listObjects call for one page. The loop ends only through the
            // break below or an exception.
            while (true) {
                ObjectListing list = ks3Client.listObjects(request);
                for (String commonPrefix : list.getCommonPrefixes()) {
                    System.out.println("CommonPrefix: "+commonPrefix);
                }
                for (Ks3ObjectSummary objectSummary : list.getObjectSummaries()) {
                    System.out.println("Key: "+objectSummary.getKey());
                    System.out.println("  size: "+objectSummary.getSize());
                    System.out.println("  storageClass: "+objectSummary.getStorageClass());
                    System.out.println("  lastModified: "+objectSummary.getLastModified());
                    System.out.println("  lastAccess: "+objectSummary.getLastAccess());
                }

                // A truncated page means more entries remain after this one.
                if (list.isTruncated()) {
                    String nextMarker = list.getNextMarker();
                    // When the response has no usable next marker (null, empty or whitespace,
                    // which StringUtils.isBlank all treat as blank), the key of this page's last
                    // object summary is used instead. For example, a page ending with key
                    // "logs/099.txt" and a blank next marker makes "logs/099.txt" the marker, so
                    // the next request picks up from that key.
                    if (StringUtils.isBlank(nextMarker)) {
                        // This fallback reads the last element of the summaries list, so it
                        // expects the page to hold at least one object summary.
                        nextMarker = list.getObjectSummaries().get(list.getObjectSummaries().size() - 1).getKey();
                    }
                    // Setting the marker on the shared request is what moves the loop forward;
                    // without it the same first page would be fetched again on every pass.
                    request.setMarker(nextMarker);
                } else {
                    // This is the only normal way out of the loop; errors leave through the catch
                    // blocks.
                    break;
                }
            }
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * use listObjectsV2 by simple
     *
     * @see #listObjectsSimple() listObjectsSimple base on list api.
     */
    public void listObjectsV2Simple() {
        Ks3Client ks3Client = initKs3Client();
        try {
            // Same as listObjectsSimple but through the V2 list call, which returns an
            // ObjectListingV2. Only its first page is printed.
            ObjectListingV2 list = ks3Client.listObjectsV2("<您的bucket名称>");

            for (Ks3ObjectSummary objectSummary : list.getObjectSummaries()) {
                System.out.println("Key: "+objectSummary.getKey());
                System.out.println("  size: "+objectSummary.getSize());
                System.out.println("  storageClass: "+objectSummary.getStorageClass());
                System.out.println("  lastModified: "+objectSummary.getLastModified());
                System.out.println("  lastAccess: "+objectSummary.getLastAccess());
            }

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * use listObjectsV2 with specific prefix
     *
     * @see #listObjectsWithPrefix() listObjectsWithPrefix base on list api.
     */
    public void listObjectsV2WithPrefix() {
        Ks3Client ks3Client = initKs3Client();
        try {
            // The V2 counterpart of listObjectsWithPrefix. It limits results to keys with the
            // given prefix and returns only the first page.
            ObjectListingV2 list = ks3Client.listObjectsV2("<您的bucket名称>", "<object key前缀>");

            for (Ks3ObjectSummary objectSummary : list.getObjectSummaries()) {
                System.out.println("Key: "+objectSummary.getKey());
                System.out.println("  size: "+objectSummary.getSize());
                System.out.println("  storageClass: "+objectSummary.getStorageClass());
                System.out.println("  lastModified: "+objectSummary.getLastModified());
                System.out.println("  lastAccess: "+objectSummary.getLastAccess());
            }

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * use listObjectsV2 with specific request
     *
     * @see #listObjectsUseRequest() listObjectsUseRequest base on list api.
     */
    public void listObjectsV2UseRequest() {
        Ks3Client ks3Client = initKs3Client();
        try {
            // Mirrors listObjectsUseRequest with a ListObjectsV2Request. The single call returns
            // at most 1000 entries, with common prefixes grouped by the delimiter.
            ListObjectsV2Request request = new ListObjectsV2Request("<您的bucket名称>");
            request.setMaxKeys(1000);
            request.setPrefix("<object key前缀>");
            request.setDelimiter("<delimiter>");
            ObjectListingV2 list = ks3Client.listObjectsV2(request);

            // ObjectListingV2 offers the same getCommonPrefixes and getObjectSummaries getters as
            // ObjectListing, so the printing code is unchanged.
            for (String commonPrefix : list.getCommonPrefixes()) {
                System.out.println("CommonPrefix: "+commonPrefix);
            }
            for (Ks3ObjectSummary objectSummary : list.getObjectSummaries()) {
                System.out.println("Key: "+objectSummary.getKey());
                System.out.println("  size: "+objectSummary.getSize());
                System.out.println("  storageClass: "+objectSummary.getStorageClass());
                System.out.println("  lastModified: "+objectSummary.getLastModified());
                System.out.println("  lastAccess: "+objectSummary.getLastAccess());
            }
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * use listObjectsV2 with to list all objects in a bucket or specific prefix
     *
     * @param client any Ks3 client, shut down when listing ends
     *
     * @see #listAllObjects() listAllObjects base on list api.
     */
    public void listAllObjectsV2(Ks3 client) {
        // The caller's client is used as given, and the finally block shuts it down on every exit,
        // so the caller cannot use it for further requests afterwards.
        try {
            ListObjectsV2Request request = new ListObjectsV2Request("<您的bucket名称>");
            request.setPrefix("<object key前缀>");
            request.setDelimiter("<delimiter>");
            // Works like listAllObjects, but pages are chained with continuation tokens instead of
            // markers. The token from each response is passed straight into the next request, with
            // no fallback to the last key.
            while (true) {
                ObjectListingV2 list = client.listObjectsV2(request);
                for (String commonPrefix : list.getCommonPrefixes()) {
                    System.out.println("CommonPrefix: "+commonPrefix);
                }
                for (Ks3ObjectSummary objectSummary : list.getObjectSummaries()) {
                    System.out.println("Key: "+objectSummary.getKey());
                    System.out.println("  size: "+objectSummary.getSize());
                    System.out.println("  storageClass: "+objectSummary.getStorageClass());
                    System.out.println("  lastModified: "+objectSummary.getLastModified());
                    System.out.println("  lastAccess: "+objectSummary.getLastAccess());
                }

                if (list.isTruncated()) {
                    // Requests the next page with this response's token. Without this line, the
                    // first page would be fetched again on every pass for as long as it reports
                    // truncated.
                    request.setContinuationToken(list.getNextContinuationToken());
                } else {
                    break;
                }
            }
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /**
     * use Ks3ObjectListIterator with to list all objects in a bucket or specific prefix
     */
    public void listObjectsByIterator() {
        Ks3Client ks3Client = initKs3Client();
        try {
            // Bucket and prefix go into the request constructor. No delimiter is set, so the
            // request asks for no grouping into common prefixes.
            ListObjectsV2Request request = new ListObjectsV2Request("bucketName", "prefix");
            // The iterator is built from the client and the request. Each next() returns a whole
            // ObjectListingV2 page, not a single object. The request interval is set before the
            // loop starts.
            Ks3ObjectListIterator ks3ObjectListIterator = ks3Client.newObjectListIterator(request);
            ks3ObjectListIterator.setRequestInterval(10L);
            // hasNext and next drive the paging, so this loop handles no marker or token itself;
            // the truncated flag and continuation token are printed only for inspection.
            while (ks3ObjectListIterator.hasNext()) {
                ObjectListingV2 objectListing = ks3ObjectListIterator.next();
                System.out.println("truncated: "+objectListing.isTruncated());
                System.out.println("next continuation token: "+objectListing.getNextContinuationToken());

                for (String commonPrefix : objectListing.getCommonPrefixes()) {
                    System.out.println("CommonPrefix: "+commonPrefix);
                }

                for (Ks3ObjectSummary os : objectListing.getObjectSummaries()) {
                    System.out.println("Key: "+os.getKey());
                    System.out.println("  Size: "+os.getSize());
                    System.out.println("  LastModified: "+os.getLastModified());
                    System.out.println("  LastAccess: "+os.getLastAccess());
                    System.out.println("  ETag: "+os.getETag());
                    System.out.println("  StorageClass: "+os.getStorageClass());
                }
            }
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * use scanObjects with an ObjectSummaryHandler to list all objects in a bucket or specific prefix
     */
    public void listObjectsByScanner() {
        // The client is created outside any try block. Shutdown is the last statement, reached
        // once scanObjects returns.
        Ks3Client ks3Client = initKs3Client();
        ScanObjectsRequest request = new ScanObjectsRequest("bucketName", "prefix");
        // The parallel, depth-of-parallelism and job settings are all placed on the request before
        // the scan starts. This code receives each summary in the handler below, not from a return
        // value.
        request.setParallel(3);
        request.setMaxDepthOfParallelism(1);
        request.setJobs(10);

        // An anonymous ObjectSummaryHandler. handle takes one Ks3ObjectSummary per call, and
        // onError takes any Exception; both methods only print.
        ObjectSummaryHandler handler = new ObjectSummaryHandler() {
            public void handle(Ks3ObjectSummary objectSummary) {
                System.out.println("Key: "+objectSummary.getKey());
                System.out.println("  Size: "+objectSummary.getSize());
                System.out.println("  LastModified: "+objectSummary.getLastModified());
                System.out.println("  LastAccess: "+objectSummary.getLastAccess());
                System.out.println("  ETag: "+objectSummary.getETag());
                System.out.println("  StorageClass: "+objectSummary.getStorageClass());
            }

            public void onError(Exception err) {
                // Ks3ServiceException is tested first so that its code and request ID are printed.
                // If it were a subtype of Ks3ClientException and tested second, those details
                // would be lost.
                if (err instanceof Ks3ServiceException) {
                    Ks3ServiceException e = (Ks3ServiceException) err;
                    System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
                    System.out.println("Error Message: " + e.getErrorMessage());
                    System.out.println("Error Code: " + e.getErrorCode());
                    System.out.println("Request ID: " + e.getRequestId());
                } else if (err instanceof Ks3ClientException) {
                    Ks3ClientException e = (Ks3ClientException) err;
                    System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
                    System.out.println("Error Message: " + e.getMessage());
                } else {
                    // Any other exception type only has its message printed.
                    System.out.println("Error occurred: " + err.getMessage());
                }
            }
        };

        ks3Client.scanObjects(request, handler);

        // Shuts down the client created at the start of this method once the scan call has
        // returned.
        ks3Client.shutdown();
    }
}
