// Stand-in for the DSP ad SDK's ThreadExecutorProxy, which cannot be had: one shared background
// executor.
package com.zz.sdk.framework.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutorProxy {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
