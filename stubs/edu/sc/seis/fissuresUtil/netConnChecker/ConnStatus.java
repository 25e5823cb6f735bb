// Replacement for fissuresUtil's ConnStatus, which cannot be had here.
package edu.sc.seis.fissuresUtil.netConnChecker;

public enum ConnStatus {
    SUCCESSFUL, FAILED, TRYING, UNKNOWN
}
