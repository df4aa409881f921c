/*
 * Builds the client, wired to UploadByGrandle as its task runner.
 */
package com.Torvivio.UploadTool.Android;

/**
 * 工厂方法
 *
 */
public class TorvivioSymbolToolFactory{
    public static ISymbolUploadClient create(){
        return new TorvivioSymbolToolAdapter(new UploadByGrandle());
    }
}
