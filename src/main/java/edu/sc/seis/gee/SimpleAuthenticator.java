/*
 * Java's Authenticator calls getPasswordAuthentication when a connection needs credentials, and
 * this subclass answers with a modal OK/Cancel dialog over the current GEE frame. The dialog shows
 * the requesting host and prompt, a name field and a masked password field.
 */
package edu.sc.seis.gee;

import java.awt.GridLayout;
import java.net.Authenticator;
import java.net.PasswordAuthentication;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks the user for a name and password when a web site wants a login.
 */
public class SimpleAuthenticator extends Authenticator {

    /**
     * @return the name and password given, or null when the user cancels.
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        JTextField name = new JTextField(20);
        JPasswordField password = new JPasswordField(20);
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(getRequestingHost() + ": " + getRequestingPrompt()));
        panel.add(new JLabel("Name"));
        panel.add(name);
        panel.add(new JLabel("Password"));
        panel.add(password);
        // Blocks until the user answers; closing the dialog gives CLOSED_OPTION, which counts as a
        // cancel.
        int n = JOptionPane.showConfirmDialog(FrameManager.getManager().getCurrentFrame(),
                                              panel,
                                              "Login",
                                              JOptionPane.OK_CANCEL_OPTION);
        if(n != JOptionPane.OK_OPTION) {
            return null;
        }
        // getPassword gives a char array, so the password is never turned into a String here.
        return new PasswordAuthentication(name.getText(), password.getPassword());
    }
}
