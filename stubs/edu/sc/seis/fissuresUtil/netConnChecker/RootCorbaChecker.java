// Replacement for fissuresUtil's RootCorbaChecker, which cannot be had here.
package edu.sc.seis.fissuresUtil.netConnChecker;

import edu.sc.seis.fissuresUtil.namingService.FissuresNamingService;

/**
 * SUCCESSFUL when the naming service's root context resolves.
 */
public class RootCorbaChecker extends CorbaChecker {

    public RootCorbaChecker(FissuresNamingService namingService, String description) {
        this.namingService = namingService;
        this.description = description;
    }

    public void run() {
        status = ConnStatus.TRYING;
        try {
            status = namingService.getRootContext() != null ? ConnStatus.SUCCESSFUL : ConnStatus.FAILED;
        } catch(Exception e) {
            status = ConnStatus.FAILED;
        }
    }

    private FissuresNamingService namingService;

    private String description;
}
