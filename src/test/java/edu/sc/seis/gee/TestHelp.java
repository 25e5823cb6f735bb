/*
 * Static helpers for the tests: polling for a condition, finding the showing dialog and components
 * inside it, pressing a dialog button on the Swing event thread, running a call on a new thread as
 * a FutureTask, and starting an HTTP server on a free local port.
 */
package edu.sc.seis.gee;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Waiting, dialogs and a web server on this machine, for the tests.
 */
class TestHelp {

    /** Waits up to fifteen seconds for the condition. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 150 tries with 100 ms sleeps bound the wait. The assertion checks once more, so a
        // condition that turns true at the very end still passes.
        for(int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    static JDialog dialog() {
        for(Window window : Window.getWindows()) {
            // Gives the first showing JDialog in the order Window.getWindows lists them.
            if(window instanceof JDialog && window.isShowing()) {
                return (JDialog)window;
            }
        }
        return null;
    }

    /** Presses the button with this text in the showing dialog, once there is one. */
    static void press(String text) throws Exception {
        Component[] button = new Component[1];
        // The button search sits inside the wait, so a press waits both for a dialog and for that
        // dialog to have the button.
        waitFor(() -> dialog() != null
                && (button[0] = find(dialog(), c -> c instanceof JButton && text.equals(((JButton)c).getText()))) != null);
        // invokeAndWait returns only after the click's listeners have run on the event thread.
        SwingUtilities.invokeAndWait(((JButton)button[0])::doClick);
    }

    static Component find(Container container, Predicate<Component> wanted) {
        for(Component c : container.getComponents()) {
            // A matching component is returned before its children are searched, depth first.
            Component found = wanted.test(c) ? c : c instanceof Container ? find((Container)c, wanted) : null;
            if(found != null) {
                return found;
            }
        }
        return null;
    }

    static <T> FutureTask<T> inBackground(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        // A new thread for each call. get() waits for the result and rethrows any failure of the
        // call wrapped in ExecutionException.
        new Thread(task).start();
        return task;
    }

    static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 picks a free port, which callers read through getAddress; a backlog of 0 leaves
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }
}
