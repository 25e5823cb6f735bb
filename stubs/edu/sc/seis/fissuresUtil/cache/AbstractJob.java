// Replacement for fissuresUtil's AbstractJob, which cannot be had here.
package edu.sc.seis.fissuresUtil.cache;

public abstract class AbstractJob implements Runnable {

    public AbstractJob(String name) {
        this.name = name;
    }

    /** Marks the job as running. */
    public void setStatus(String status) {
        this.status = status;
        finished = false;
    }

    public void setFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public abstract void runJob();

    public void run() {
        runJob();
    }

    private String name;

    private String status;

    private volatile boolean finished;
}
