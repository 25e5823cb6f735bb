/*
 * Keeps one main window for the whole program, built on the first getManager call, with a menu bar
 * whose only menu is Tasks and a BorderLayout panel filling the content pane for callers to fill.
 * reset disposes that window and builds a new frame and panel, so references fetched earlier from
 * the getters then point at the disposed ones. The new window is sized and centred but not shown.
 */
package edu.sc.seis.gee;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Holds the main frame: a "Tasks" menu and a display area. Closing the frame quits the program.
 */
public class FrameManager {

    /**
     * Synchronized, so two first callers cannot build two instances and two frames.
     */
    public static synchronized FrameManager getManager() {
        if(manager == null) {
            manager = new FrameManager();
        }
        return manager;
    }

    /**
     * Disposes the old main frame and builds a new one, not yet visible.
     */
    public JFrame reset() {
        if(frame != null) {
            frame.dispose();
        }
        frame = new JFrame("GEE");
        JMenuBar menuBar = new JMenuBar();
        // Must stay menu 0, because AllTasks adds every task action to getMenu(0).
        menuBar.add(new JMenu("Tasks"));
        frame.setJMenuBar(menuBar);
        panel = new JPanel(new BorderLayout());
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setSize(640, 480);
        frame.setLocation(getLoc("center", frame.getSize()));
        // Swing itself does nothing on close, so the listener's call to appQuit alone decides what
        // closing the window does.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                CommonAccess.getCommonAccess().appQuit();
            }
        });
        return frame;
    }

    public JFrame getCurrentMainFrame() {
        return frame;
    }

    public JFrame getCurrentFrame() {
        return frame;
    }

    public JPanel getCurrentPanel() {
        return panel;
    }

    /**
     * @return the top-left corner that puts a window of this size at "center" of the screen.
     */
    public static Point getLoc(String where, Dimension size) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        if(where.equals("center")) {
            // With a 1920x1080 screen and a 640x480 window the corner is (640, 300); any other
            // value of where gives (0, 0).
            return new Point((screen.width - size.width) / 2, (screen.height - size.height) / 2);
        }
        return new Point(0, 0);
    }

    private FrameManager() {
        reset();
    }

    private static FrameManager manager;

    private JFrame frame;

    private JPanel panel;
}
