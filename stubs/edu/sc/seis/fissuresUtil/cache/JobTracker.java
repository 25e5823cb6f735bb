// Replacement for fissuresUtil's JobTracker, which cannot be had here.
package edu.sc.seis.fissuresUtil.cache;

import java.util.ArrayList;
import java.util.List;

public class JobTracker {

    public static JobTracker getTracker() {
        return tracker;
    }

    public synchronized void add(AbstractJob job) {
        if(!jobs.contains(job)) {
            jobs.add(job);
        }
    }

    public synchronized void clearFinished() {
        jobs.removeIf(AbstractJob::isFinished);
    }

    private List<AbstractJob> jobs = new ArrayList<AbstractJob>();

    private static JobTracker tracker = new JobTracker();
}
