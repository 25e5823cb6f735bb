/*
 * JUnit tests that start the whole program once through Main.main and then check it through the
 * shared CommonAccess. They cover the first activity's window, switching activities, the cache
 * directory, the data set and organizer, the ORB, task actions, error reports, the offline prompt
 * and web logins. One local HTTP server answers every web request: it records the body posted to
 * /servlet, answers /secret with a Basic challenge until a request carries an Authorization
 * header, and records that header. All tests share one running program and its singletons, so a
 * change made by one test stays visible to the tests after it.
 */
package edu.sc.seis.gee;

import static edu.sc.seis.gee.TestHelp.*;
import static org.junit.Assert.*;

import edu.sc.seis.fissuresUtil.exceptionHandler.GlobalExceptionHandler;
import edu.sc.seis.fissuresUtil.netConnChecker.ConnChecker;
import edu.sc.seis.fissuresUtil.netConnChecker.ConnStatus;
import edu.sc.seis.fissuresUtil.xml.DataSet;
import edu.sc.seis.fissuresUtil.xml.MemoryDataSet;
import edu.sc.seis.gee.configurator.ConfigurationException;
import edu.sc.seis.gee.task.Task;
import edu.sc.seis.gee.task.TaskAction;
import edu.sc.seis.gee.task.VersionTask;

import java.awt.Component;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.FutureTask;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program started by Main with the default activities; the web checks and the error servlet
 * go to a server on this machine.
 */
public class MainTest {

    static CommonAccess access = CommonAccess.getCommonAccess();

    /**
     * Written on the server's thread and read by the tests: posted holds the last body sent to
     * /servlet, login the Authorization header of the last request answered with 200, which may be
     * null.
     */
    static String base, posted, login;

    @BeforeClass
    public static void start() throws Exception {
        int port = serve(exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if(exchange.getRequestURI().getPath().equals("/servlet")) {
                posted = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            }
            if(exchange.getRequestURI().getPath().equals("/secret") && auth == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"gee\"");
                // The -1 means no body follows. The 401 with the challenge leads a client that has
                // a default Authenticator to ask for credentials and send the request again.
                exchange.sendResponseHeaders(401, -1);
            } else {
                login = auth;
                exchange.sendResponseHeaders(200, -1);
            }
            exchange.close();
        }).getAddress().getPort();
        base = "http://localhost:" + port;
        // With the proxy set to the server, plain http requests to other hosts also end up at this
        // one server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + port);
        System.setProperty("errorHandlerServlet", base + "/servlet");
        Main.main(new String[0]);
        // The window may become visible later on another thread, so this polls rather than
        // checking once.
        waitFor(() -> access.getMainFrame().isVisible());
    }

    static JMenuItem versionItem() {
        // Item 0 is the first action added to the Tasks menu, which startShowsFirstActivity
        // expects to be VersionTask.
        return access.getMainFrame().getJMenuBar().getMenu(0).getItem(0);
    }

    static Component versionShown() {
        // Null unless a label with exactly the version text sits somewhere inside the display
        // area.
        return find(access.getDisplayArea(),
                    c -> c instanceof JLabel && ((JLabel)c).getText().equals("Version " + VersionTask.getVersion()));
    }

    @Test
    public void startShowsFirstActivity() {
        assertEquals("GEE", access.getMainFrame().getTitle());
        assertNotNull(versionShown());
        assertEquals("VersionTask", versionItem().getText());
        assertTrue(versionItem().isEnabled());
    }

    @Test
    public void switchActivity() throws Exception {
        DataSet old = access.getDataSetRoot();
        access.resetActivity("Quiet");
        // The Quiet activity is expected to disable the version item and not show the version. The
        // wait covers a reset that completes on another thread.
        waitFor(() -> access.getMainFrame().isVisible() && !versionItem().isEnabled());
        assertNull(versionShown());
        // A new activity also brings a new data set root.
        assertNotSame(old, access.getDataSetRoot());
        // The checks straight after a reset with false have no wait, so that form is expected to
        // complete before it returns.
        access.resetActivity("Start", false);
        assertTrue(versionItem().isEnabled());
        assertNotNull(versionShown());
        try {
            access.resetActivity("Nowhere", false);
            fail();
        } catch(ConfigurationException e) {}
    }

    @Test
    public void cacheKeptOnlyForSameVersion() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        File version = new File(dir, "GEE_version"), kept = new File(dir, "kept");
        CommonAccess.cacheDirectoryString = dir.getPath();
        // Four starting states: no version file, an empty one, an older version and the current
        // one. Only the last should keep the other file in the cache, and every case must leave
        // the current version written.
        for(String old : new String[] {null, "", "0.9", VersionTask.getVersion()}) {
            if(old != null) {
                Files.writeString(version.toPath(), old);
            }
            kept.createNewFile();
            // Clearing the cached value makes getCacheDirectory examine the directory again on the
            // next call.
            CommonAccess.cacheDirectory = null;
            assertEquals(dir.getPath(), CommonAccess.getCacheDirectory());
            assertEquals(VersionTask.getVersion().equals(old), kept.exists());
            assertEquals(VersionTask.getVersion(), Files.readString(version.toPath()));
        }
    }

    @Test
    public void dataModel() {
        DataSet root = access.getDataSetRoot();
        assertTrue(root instanceof MemoryDataSet);
        assertSame(root, access.getDataSetRoot());
        DataSet other = new MemoryDataSet("id", "other", "me", null);
        access.setDataSetRoot(other);
        assertSame(other, access.getDataSetRoot());
        assertNotNull(access.getOrganizer());
        assertSame(access.getOrganizer(), access.getOrganizer());
    }

    @Test
    public void corba() throws Exception {
        // The ORB is expected to be created once and reused, and a further initORB call to fail
        // with ConfigurationException.
        assertSame(access.getORB(), access.getORB());
        assertNotNull(access.create_any());
        try {
            access.initORB();
            fail();
        } catch(ConfigurationException e) {}
    }

    @Test
    public void travelTimeCalcIsKept() throws Exception {
        assertNotNull(access.getTravelTimeCalc());
        assertSame(access.getTravelTimeCalc(), access.getTravelTimeCalc());
    }

    @Test
    public void tasks() throws Exception {
        TaskAction version = access.getTaskAction("VersionTask");
        assertSame(version, access.getTaskAction("VersionTask"));
        assertNull(access.getTaskAction("NoSuchTask"));
        boolean[] ran = {false};
        // The lambda sets a flag, so the click below can be seen to run it.
        Task task = () -> ran[0] = true;
        assertSame(access.getTaskAction(task), access.getTaskAction(task));
        JMenu menu = access.getMainFrame().getJMenuBar().getMenu(0);
        // The new task's item is last in the Tasks menu. Clicking it on the event thread runs
        // invoke there, as a real menu click would.
        SwingUtilities.invokeAndWait(menu.getItem(menu.getItemCount() - 1)::doClick);
        assertTrue(ran[0]);
        // Emptying the display first shows that the click, not an earlier run, puts the label
        // back.
        access.getDisplayArea().removeAll();
        SwingUtilities.invokeAndWait(versionItem()::doClick);
        assertNotNull(versionShown());
    }

    @Test
    public void errorReports() throws Exception {
        // A NoNetworkException must not bring up a dialog but must still be posted to the servlet.
        GlobalExceptionHandler.handle(new NoNetworkException("network off"));
        // An empty invokeAndWait lets any dialog already queued on the event thread appear before
        // the check.
        SwingUtilities.invokeAndWait(() -> {});
        assertNull(dialog());
        assertTrue(posted.contains("network off"));
        GlobalExceptionHandler.handle("Broken", new Exception("boom"));
        // press waits for the error dialog to show, then dismisses it.
        press("OK");
        assertTrue(posted.startsWith("Broken"));
        assertTrue(posted.contains("java.lang.Exception: boom"));
        // The posted report is expected to carry a logger section, including the ORB's start-up
        // line.
        assertTrue(posted.contains("--- Logger Output"));
        assertTrue(posted.contains("initialize class org.jacorb.orb.ORB orb"));
    }

    @Test
    public void offlineButton() throws Exception {
        access.add(new ConnChecker() {

            public void run() {}

            public ConnStatus getStatus() {
                return ConnStatus.FAILED;
            }
        });
        // accessAllowed blocks while its prompt is open, so it runs on another thread while this
        // one presses Offline.
        FutureTask<Boolean> allowed = inBackground(NetworkGateKeeper::accessAllowed);
        press("Offline");
        assertFalse(allowed.get());
        assertTrue(NetworkGateKeeper.isOffline());
    }

    @Test
    public void passwordPrompt() throws Exception {
        FutureTask<Integer> answer = inBackground(
                () -> ((HttpURLConnection)new URL(base + "/secret").openConnection()).getResponseCode());
        waitFor(() -> dialog() != null);
        ((JTextField)find(dialog(), c -> c.getClass() == JTextField.class)).setText("seismo");
        ((JPasswordField)find(dialog(), c -> c instanceof JPasswordField)).setText("quake");
        press("OK");
        assertEquals(200, (int)answer.get());
        // A Basic header is the Base64 of "name:password", here of "seismo:quake".
        assertEquals("Basic " + Base64.getEncoder().encodeToString("seismo:quake".getBytes()), login);
    }
}
