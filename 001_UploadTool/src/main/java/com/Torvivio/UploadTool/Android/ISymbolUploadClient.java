package com.Torvivio.UploadTool.Android;

import java.io.File;
import java.util.List;

/**
 * 对外接口，用来处理上传参数，调用打压缩包，上传上传功能
 *
 */
public interface ISymbolUploadClient {

  /**
   * 上传结果响应类
   *
   */
  public class UploadResponse{
    /**
     * A new instance has message null and success false.
     */
    public String message;
    public boolean success;
  }

  /**
   * 上传方法
   * @param appkey 应用的AppKey
   * @param version 应用的版本号
   * @param disableUpload true 只压缩文件不上传; false 压缩文件上传
   * @param outputDir  压缩文件输出目录
   * @param soFiles  so文件
   * @param mapping  mapping.txt
   * @param uploadFinishDelete 上传完成后是否删除压缩文件
   * @return com.Torvivio.UploadTool.Android.ISymbolUploadClient.UploadResponse
   *
   */
  UploadResponse upload(String appkey,String version,boolean disableUpload ,File outputDir,List<File> soFiles,List<File> mapping,boolean uploadFinishDelete);
}
