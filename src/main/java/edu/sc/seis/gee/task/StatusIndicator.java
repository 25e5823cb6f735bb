/*
 * Panel with a label followed by an indeterminate progress bar, which shows activity without a
 * known amount of progress.
 */
package edu.sc.seis.gee.task;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A text beside a progress bar that shows work going on.
 */
public class StatusIndicator extends JPanel {

    public StatusIndicator(String text) {
        JProgressBar progress = new JProgressBar();
        progress.setIndeterminate(true);
        add(new JLabel(text));
        add(progress);
    }
}
