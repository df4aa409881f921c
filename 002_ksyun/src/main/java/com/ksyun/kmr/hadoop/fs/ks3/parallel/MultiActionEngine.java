package com.ksyun.kmr.hadoop.fs.ks3.parallel;

/**
 * Engine that runs batches of store actions; handed to a
 * {@link com.ksyun.kmr.hadoop.fs.ks3.Ks3FileSystemStore.EngineSender}.
 */
public class MultiActionEngine {
}
