// Replacement for fissuresUtil's GUIReporter, which cannot be had here.
package edu.sc.seis.fissuresUtil.exceptionHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows the message and stack trace in an error dialog, without blocking the caller.
 */
public class GUIReporter implements ExceptionReporter {

    public void report(String message, Throwable thrown, Map sections) {
        StringWriter trace = new StringWriter();
        thrown.printStackTrace(new PrintWriter(trace));
        JTextArea text = new JTextArea(trace.toString(), 15, 60);
        text.setEditable(false);
        Object[] shown = {message, new JScrollPane(text)};
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, shown, "Error", JOptionPane.ERROR_MESSAGE));
    }
}
