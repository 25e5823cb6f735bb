/*
 * Entry point that initialises the shared CommonAccess with the command-line arguments before
 * resetting to the first activity.
 */
package edu.sc.seis.gee;

/**
 * Starts the GEE: sets up the CommonAccess from the command line, then shows the first activity.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        CommonAccess commonAccess = CommonAccess.getCommonAccess();
        commonAccess.init(args);
        commonAccess.resetActivity();
    }
}
