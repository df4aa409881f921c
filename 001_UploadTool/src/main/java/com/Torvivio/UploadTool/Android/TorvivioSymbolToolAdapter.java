/*
 * Implements the client interface by running one IUploadByGrandle task per .so file. A single
 * Param is reused across the loop, with its file path and mapping overwritten for each file.
 */
package com.Torvivio.UploadTool.Android;

import com.Torvivio.UploadTool.Pack.File.SymbolFile;

import java.io.File;
import java.util.List;

/**
 * Android 上传工具对外接口实现类
 *
 */
public class TorvivioSymbolToolAdapter implements ISymbolUploadClient {

  private IUploadByGrandle mUploadTool;
  public TorvivioSymbolToolAdapter(IUploadByGrandle uploadTool){
    mUploadTool = uploadTool;
  }

  public UploadResponse upload(String appkey,String version,boolean disableUpload,File outputDir,List<File> soFiles,List<File> mapping,boolean uploadFinishDelete){
    Param param = Param.newInstance();
    param.setAppkey(appkey);
    param.setVersion(version);
    param.setType(SymbolFile.TYPE.Android);
    param.setFiinshUploadDelete(uploadFinishDelete);
    UploadResponse allResponse = new UploadResponse();
    boolean isChange = true;
    //上传pattern
    if (disableUpload) {
      param.setPattern(Param.PATTERN.onlyPack);
    }else {
      param.setPattern(Param.PATTERN.packAndUpload);
    }
    if (outputDir != null) {
      param.setOutPutDir(outputDir.getAbsolutePath());
    }
    for (int soIndex = 0; soIndex < soFiles.size(); soIndex++) {
      // so文件
      File osFile = soFiles.get(soIndex);
        param.setFilePath(osFile.getAbsolutePath());
        // 混淆文件
        if (mapping!=null && soIndex < mapping.size()){
          File mFile = mapping.get(soIndex);
          param.setMapping(mFile.getAbsolutePath());
        }else {
          param.setMapping(null);
        }
         UploadResponse response = mUploadTool.doTask(param);
          // Keeps the first failed response: for success r1, failure r2 and success r3, r2 is
          // returned. If all succeed the last response is returned, and an empty list returns a
          // new response with success false.
          if (isChange) {
            allResponse = response;
            isChange = allResponse.success;
          }
    }
    return allResponse;
  }

}
