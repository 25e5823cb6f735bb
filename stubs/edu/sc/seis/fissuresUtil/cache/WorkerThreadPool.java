// Replacement for fissuresUtil's WorkerThreadPool, which cannot be had here.
package edu.sc.seis.fissuresUtil.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerThreadPool {

    public WorkerThreadPool(String name, int threads) {
        executor = Executors.newFixedThreadPool(threads, r -> new Thread(r, name));
    }

    public void invokeLater(Runnable job) {
        executor.execute(job);
    }

    private ExecutorService executor;
}
