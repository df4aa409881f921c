/*
 * Runs one pack/upload task described by a Param and returns its outcome.
 */
package com.Torvivio.UploadTool.Android;

/**
 * 上传接口
 *
 */
public interface IUploadByGrandle {
  ISymbolUploadClient.UploadResponse doTask(Param param);
}
