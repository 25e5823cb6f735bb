// Replacement for fissuresUtil's Checker, which cannot be had here.
package edu.sc.seis.fissuresUtil.netConnChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs each connection check in its own thread and combines their results.
 */
public class Checker {

    public synchronized void add(ConnChecker checker) {
        checkers.add(checker);
        new Thread(checker, "ConnChecker").start();
    }

    public synchronized void runChecks() {
        for(Iterator it = checkers.iterator(); it.hasNext();) {
            new Thread((ConnChecker)it.next(), "ConnChecker").start();
        }
    }

    public ConnStatus getStatus() {
        return getStatus(ConnChecker.class);
    }

    /**
     * Combines the checkers of this class: UNKNOWN if there are none, FAILED if any failed, else
     * TRYING if any has no answer yet, else SUCCESSFUL.
     */
    public synchronized ConnStatus getStatus(Class checkerClass) {
        ConnStatus result = ConnStatus.UNKNOWN;
        for(Iterator it = checkers.iterator(); it.hasNext();) {
            ConnChecker checker = (ConnChecker)it.next();
            if(checkerClass.isInstance(checker)) {
                ConnStatus status = checker.getStatus();
                if(status == ConnStatus.FAILED) {
                    return status;
                }
                if(status != ConnStatus.SUCCESSFUL) {
                    result = ConnStatus.TRYING;
                } else if(result == ConnStatus.UNKNOWN) {
                    result = status;
                }
            }
        }
        return result;
    }

    private List checkers = new ArrayList();
}
