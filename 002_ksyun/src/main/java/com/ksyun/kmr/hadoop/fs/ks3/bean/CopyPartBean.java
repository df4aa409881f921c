package com.ksyun.kmr.hadoop.fs.ks3.bean;

import com.ksyun.ks3.dto.PartETag;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One part of a multipart copy: the source range (both ends inclusive), the part number and the
 * upload it belongs to. The ETag list and the handled counter are shared by all parts of the
 * upload.
 */
public class CopyPartBean {
  public String srcKey;
  public String dstKey;
  public String uploadId;
  public int partNum;
  public long beginRange;
  public long endRange;
  public List<PartETag> eTags;
  public AtomicInteger handledNum;
  public int totalNum;

  public CopyPartBean(String srcKey, String dstKey, String uploadId, int partNum,
      long beginRange, long endRange, List<PartETag> eTags, AtomicInteger handledNum,
      int totalNum) {
    this.srcKey = srcKey;
    this.dstKey = dstKey;
    this.uploadId = uploadId;
    this.partNum = partNum;
    this.beginRange = beginRange;
    this.endRange = endRange;
    this.eTags = eTags;
    this.handledNum = handledNum;
    this.totalNum = totalNum;
  }
}
