// Replacement for fissuresUtil's ConnChecker, which cannot be had here.
package edu.sc.seis.fissuresUtil.netConnChecker;

/**
 * run() checks the connection once.
 */
public interface ConnChecker extends Runnable {

    ConnStatus getStatus();
}
