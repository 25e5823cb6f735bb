/*
 * Task that replaces everything in the shared display area with one label giving the program
 * version.
 */
package edu.sc.seis.gee.task;

import edu.sc.seis.gee.CommonAccess;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the version of the GEE in the display area.
 */
public class VersionTask implements Task {

    public static String getVersion() {
        return VERSION;
    }

    public void invoke() {
        JPanel display = CommonAccess.getCommonAccess().getDisplayArea();
        display.removeAll();
        display.add(new JLabel("Version " + getVersion()));
        // Children were swapped, so the panel needs a new layout and a repaint, or the old
        // contents stay on screen.
        display.revalidate();
        display.repaint();
    }

    private static final String VERSION = "1.0";
}
