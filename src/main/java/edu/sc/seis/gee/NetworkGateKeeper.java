/*
 * Decides whether GEE may use the network and CORBA, asking the user when needed. Each check reads
 * status from CommonAccess's connection checkers. If the status is FAILED or TRYING, the user is
 * asked to retry or go offline. Once offline is chosen or a retry fails, the static flag stays
 * set, because no shown code clears it. The flags are mirrored into the system properties
 * edu.sc.seis.gee.offline and edu.sc.seis.gee.corbaOffline, both set to false when the class
 * loads. Both check methods are synchronized on the class, so concurrent callers wait while a
 * dialog is open.
 */
package edu.sc.seis.gee;

import edu.sc.seis.fissuresUtil.netConnChecker.Checker;
import edu.sc.seis.fissuresUtil.netConnChecker.ConnStatus;
import edu.sc.seis.fissuresUtil.netConnChecker.CorbaChecker;

import javax.swing.JOptionPane;

public class NetworkGateKeeper {

    /**
     * CORBA access requires general network access first, so accessAllowed may show its own dialog
     * before this one. Only the CorbaChecker status is consulted here. A status other than
     * SUCCESSFUL, FAILED or TRYING falls through and returns true unless CORBA is already offline.
     */
    public static synchronized boolean corbaAccessAllowed() {
        if(corbaOffline || !accessAllowed()){
            return false;
        }
        Checker checker = CommonAccess.getCommonAccess().getChecker();
        ConnStatus status = checker.getStatus(CorbaChecker.class);
        if(status.equals(ConnStatus.SUCCESSFUL)) {
            return true;
        }
        if(status.equals(ConnStatus.FAILED) || status.equals(ConnStatus.TRYING)) {
            Object[] options = {"Keep Trying", "Offline"};
            int n = JOptionPane.showOptionDialog(FrameManager.getManager()
                    .getCurrentFrame(),
                                                 "GEE is unable to get a CORBA network connection at this time. "
                                                         + "Would you like to retry or go offline?",
                                                 "Network Unavailable",
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE,
                                                 null,
                                                 options,
                                                 options[0]);
            // Option 0 is Keep Trying: the checks rerun and, after a fixed 5 second wait, the
            // status is read once. If it is still FAILED or TRYING, the user is told and CORBA
            // goes offline. Any other answer, including closing the dialog, which returns -1, goes
            // offline at once.
            if(n == 0) {
                CommonAccess.getCommonAccess().getChecker().runChecks();
                try {
                    Thread.sleep(5000);
                } catch(InterruptedException e) {}
                status = checker.getStatus(CorbaChecker.class);
                if(status.equals(ConnStatus.FAILED) || status.equals(ConnStatus.TRYING)) {
                    JOptionPane.showMessageDialog(FrameManager.getManager()
                            .getCurrentFrame(),
                                                  "Corba is not available, GEE will now go offline.",
                                                  "Network Connection",
                                                  JOptionPane.ERROR_MESSAGE);
                    corbaOffline = true;
                    System.setProperty("edu.sc.seis.gee.corbaOffline", "" + corbaOffline);
                }
            } else {
                corbaOffline = true;
                System.setProperty("edu.sc.seis.gee.corbaOffline", "" + corbaOffline);
            }
        }
        return !corbaOffline;
    }

    /**
     * Uses the overall status from getNetworkStatus and follows the same retry flow as
     * corbaAccessAllowed. A status outside the three checked ones falls through and returns true.
     */
    public static synchronized boolean accessAllowed() {
        if(offline) {
            return false;
        }
        ConnStatus status = CommonAccess.getCommonAccess().getNetworkStatus();
        if(status.equals(ConnStatus.SUCCESSFUL)) {
            return true;
        }
        if(status.equals(ConnStatus.FAILED) || status.equals(ConnStatus.TRYING)) {
            // alert the user that network is unavailable
            Object[] options = {"Keep Trying", "Offline"};
            int n = JOptionPane.showOptionDialog(FrameManager.getManager()
                    .getCurrentFrame(),
                                                 "There seems to be a problem with the network. "
                                                         + "Would you like to retry or go offline?",
                                                 "Network Unavailable",
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE,
                                                 null,
                                                 options,
                                                 options[0]);
            if(n == 0) {
                CommonAccess.getCommonAccess().getChecker().runChecks();
                try {
                    Thread.sleep(5000);
                } catch(InterruptedException e) {}
                status = CommonAccess.getCommonAccess().getNetworkStatus();
                if(status.equals(ConnStatus.FAILED) || status.equals(ConnStatus.TRYING)) {
                    JOptionPane.showMessageDialog(FrameManager.getManager()
                            .getCurrentFrame(),
                                                  "The network is not available, GEE will now go offline.",
                                                  "Network Connection",
                                                  JOptionPane.ERROR_MESSAGE);
                    offline = true;
                    System.setProperty("edu.sc.seis.gee.offline", "" + offline);
                }
            } else {
                offline = true;
                System.setProperty("edu.sc.seis.gee.offline", "" + offline);
            }
        }
        return !offline;
    }

    /**
     * Reads the flag only, with no prompt or status check.
     */
    public static boolean isOffline() {
        return (offline);
    }

    /**
     * Reads the flag only, with no prompt or status check.
     */
    public static boolean isCorbaOffline() {
        return (corbaOffline);
    }

    private static boolean networkUP;

    private static boolean offline = false;

    private static boolean corbaOffline = false;

    static {
        System.setProperty("edu.sc.seis.gee.offline", offline + "");
        System.setProperty("edu.sc.seis.gee.corbaOffline", corbaOffline + "");
    }
}
