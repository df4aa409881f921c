/*
 * Manually exercises the factory-built client on four .so files and three mapping files from a
 * fixed folder. It asks the client to pack, upload and then delete the zips, and prints whether
 * the overall result succeeded.
 */
package com.Torvivio.UploadTool.Android;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传工具测试类
 *
 */
public class TestTorvivioSymbolTool{

  public static void main(String[] args) {
    ISymbolUploadClient iTorvivioSymbolTool = TorvivioSymbolToolFactory.create();

    String dir = "C:/Users/Administrator.sample-PC/Desktop/12/";
    String[] names = {"aaaa.so","bbb.so","ccc.so","ddd.so",};

    List<File> soFiles = new ArrayList<File>();

    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      File so = new File(dir + name);
      soFiles.add(so);
    }



    String[] names_mapping = {"mapping.txt","mapping1.txt","mapping2.txt",};

    List<File> mappingFiles = new ArrayList<File>();

    for (int i = 0; i < names_mapping.length; i++) {
      String name = names_mapping[i];
      File mapping = new File(dir + name);
      mappingFiles.add(mapping);
    }



    File output = new File(dir + "output");


    // The adapter pairs files by index, so ddd.so is sent without a mapping.
    ISymbolUploadClient.UploadResponse upload = iTorvivioSymbolTool.upload("YOUR_APPKEY","1",false,output,soFiles,mappingFiles,true);

    System.out.println(upload.success);
  }


}
