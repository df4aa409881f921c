package com.ksyun.kmr.hadoop.fs.ks3;

/**
 * Signals that a metadata repair run is being terminated. While the signal is on, status lookups
 * answer from the path alone and make no request.
 */
public final class RepairMetaStopHelper {

  private static volatile boolean repairTerminate = false;

  private RepairMetaStopHelper() {
  }

  public static boolean checkRepairTerminate() {
    return repairTerminate;
  }
}
