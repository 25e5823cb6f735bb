// Replacement for fissuresUtil's CorbaChecker, which cannot be had here.
package edu.sc.seis.fissuresUtil.netConnChecker;

/**
 * Base of the checks of CORBA connections.
 */
public abstract class CorbaChecker implements ConnChecker {

    public ConnStatus getStatus() {
        return status;
    }

    protected volatile ConnStatus status = ConnStatus.UNKNOWN;
}
