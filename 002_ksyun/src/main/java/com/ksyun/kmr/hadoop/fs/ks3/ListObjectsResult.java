package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.ks3.dto.Ks3ObjectSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Objects and common prefixes gathered from one or more pages of a listing.
 */
public class ListObjectsResult {
  public List<Ks3ObjectSummary> objectSummaries = new ArrayList<>();
  /** Sub-directory prefixes, each ending with "/"; only a delimited listing has them. */
  public List<String> commonPrefixes = new ArrayList<>();

  public boolean isNotEmpty() {
    return !objectSummaries.isEmpty() || !commonPrefixes.isEmpty();
  }

  /**
   * The keys of the listed objects, in listing order; common prefixes are not included.
   */
  public List<String> getObjectKeys() {
    List<String> keys = new ArrayList<>(objectSummaries.size());
    for (Ks3ObjectSummary summary : objectSummaries) {
      keys.add(summary.getKey());
    }
    return keys;
  }
}
