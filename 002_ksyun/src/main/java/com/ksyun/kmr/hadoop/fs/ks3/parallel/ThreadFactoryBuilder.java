package com.ksyun.kmr.hadoop.fs.ks3.parallel;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds a thread factory whose daemon threads are named by a format with one %d, filled with a
 * counter starting at 0, e.g. "parallel-delete-Thread-%d".
 */
public class ThreadFactoryBuilder {
  private final String nameFormat;

  public ThreadFactoryBuilder(String nameFormat) {
    this.nameFormat = nameFormat;
  }

  public ThreadFactory build() {
    final AtomicInteger count = new AtomicInteger(0);
    return runnable -> {
      Thread thread = new Thread(runnable, String.format(nameFormat, count.getAndIncrement()));
      // Daemon threads never keep the JVM alive after the job ends.
      thread.setDaemon(true);
      return thread;
    };
  }
}
