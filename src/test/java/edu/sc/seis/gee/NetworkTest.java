package edu.sc.seis.gee;

import static edu.sc.seis.gee.TestHelp.*;
import static org.junit.Assert.*;

import edu.sc.seis.fissuresUtil.netConnChecker.ConnStatus;
import edu.sc.seis.fissuresUtil.netConnChecker.CorbaChecker;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;

/**
 * Settings, naming service and network gates, with JacORB's naming service and a web proxy on
 * this machine. The gates go offline for good, so the CORBA gate runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetworkTest {

    static CommonAccess access = CommonAccess.getCommonAccess();

    static Process nameServer;

    static String corbaloc;

    /** The web stand-in answers on webPort; nothing listens on closedPort. */
    static String webPort, closedPort;

    @BeforeClass
    public static void start() throws Exception {
        int port = freePort();
        // Runs the name server in its own JVM on the test's class path, on a port found free just
        // before, in a new temporary directory.
        nameServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                                        "-cp", System.getProperty("java.class.path"), "-DOAPort=" + port,
                                        "org.jacorb.naming.NameServer")
                .directory(Files.createTempDirectory("names").toFile()).start();
        // Polls until a TCP connection succeeds, that is, until the name server is listening.
        waitFor(() -> {
            try(Socket s = new Socket("localhost", port)) {
                return true;
            } catch(IOException e) {
                return false;
            }
        });
        corbaloc = "corbaloc:iiop:localhost:" + port + "/NameService";
        webPort = "" + serve(exchange -> exchange.close()).getAddress().getPort();
        // freePort closes its socket before returning, so nothing is listening on closedPort.
        closedPort = "" + freePort();
        File props = File.createTempFile("gee", ".prop"), config = File.createTempFile("gee", ".xml");
        Files.writeString(props.toPath(), "http.proxyHost=localhost\nhttp.proxyPort=" + webPort
                + "\nedu.sc.seis.gee.nameServiceCorbaLoc=" + corbaloc + "\n");
        Files.writeString(config.toPath(), "<c><activity name='Test'><initialTask>NoSuchTask</initialTask>"
                + "<initialTask>VersionTask</initialTask></activity></c>");
        // Set to an address with no name server, so settings can show that the props file passed
        // to init replaces it.
        System.setProperty("edu.sc.seis.gee.nameServiceCorbaLoc", "corbaloc:iiop:localhost:1/NameService");
        System.setProperty("ORBInitRef.NameService", corbaloc);
        // The arguments include a props file that does not exist and a trailing -props with no
        // value, which init has to get past. The later props file sets the proxy and the naming
        // address.
        access.init(new String[] {"-props", "missing.prop", "-config", config.getPath(), "-props", props.getPath(), "-props"});
    }

    @AfterClass
    public static void stop() {
        nameServer.destroy();
    }

    static int freePort() throws IOException {
        // Port 0 lets the system pick a port that is free at that moment; the socket releases it
        // again on return.
        try(ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    static void waitForStatus(ConnStatus status) throws InterruptedException {
        waitFor(() -> access.getNetworkStatus() == status);
    }

    @Test
    public void corbaGate() throws Exception {
        // Waits for the first checks to succeed before asking the gate.
        waitForStatus(ConnStatus.SUCCESSFUL);
        assertTrue(NetworkGateKeeper.corbaAccessAllowed());
        assertNull(dialog());
        int[] asked = {0};
        access.add(new CorbaChecker() {

            public void run() {}

            public ConnStatus getStatus() {
                // The first status read gives success, the second failure and every later one
                // success again. The test then waits for the gate's dialog.
                return asked[0]++ == 1 ? ConnStatus.FAILED : ConnStatus.SUCCESSFUL;
            }
        });
        FutureTask<Boolean> allowed = inBackground(NetworkGateKeeper::corbaAccessAllowed);
        waitFor(() -> dialog() != null);
        JDialog dialog = dialog();
        // Posting WINDOW_CLOSING acts like the user closing the dialog. The gate must then refuse
        // CORBA and go CORBA-offline without taking the whole network offline.
        dialog.getToolkit().getSystemEventQueue().postEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        assertFalse(allowed.get());
        assertTrue(NetworkGateKeeper.isCorbaOffline());
        assertEquals("true", System.getProperty("edu.sc.seis.gee.corbaOffline"));
        assertFalse(NetworkGateKeeper.isOffline());
    }

    @Test
    public void namingService() throws Exception {
        assertNotNull(access.getFissuresNamingService().getRootContext());
        NamingContext root = access.getRootNamingContext();
        NameComponent[] name = {new NameComponent("gee", "test")};
        // bind_new_context throws AlreadyBound if the name is taken, so this works once per name
        // server run.
        root.bind_new_context(name);
        assertNotNull(root.resolve(name));
    }

    @Test
    public void networkGate() throws Exception {
        waitForStatus(ConnStatus.SUCCESSFUL);
        assertTrue(NetworkGateKeeper.accessAllowed());
        assertNull(dialog());
        // With the proxy pointed at the closed port, the next checks fail.
        System.setProperty("http.proxyPort", closedPort);
        access.getChecker().runChecks();
        waitForStatus(ConnStatus.FAILED);
        FutureTask<Boolean> allowed = inBackground(NetworkGateKeeper::accessAllowed);
        waitFor(() -> dialog() != null);
        // Restored before Keep Trying, so the retried checks succeed and the call is let through.
        System.setProperty("http.proxyPort", webPort);
        press("Keep Trying");
        assertTrue(allowed.get());
        assertFalse(NetworkGateKeeper.isOffline());

        System.setProperty("http.proxyPort", closedPort);
        access.getChecker().runChecks();
        waitForStatus(ConnStatus.FAILED);
        allowed = inBackground(NetworkGateKeeper::accessAllowed);
        // Keep Trying with the proxy still closed fails again. Answering the next dialog with OK
        // ends with access refused and the program offline.
        press("Keep Trying");
        press("OK");
        assertFalse(allowed.get());
        assertTrue(NetworkGateKeeper.isOffline());
        assertEquals("true", System.getProperty("edu.sc.seis.gee.offline"));
        System.setProperty("http.proxyPort", webPort);
        access.getChecker().runChecks();
        waitForStatus(ConnStatus.SUCCESSFUL);
        // Once offline, access stays refused even though the checks succeed again.
        assertFalse(NetworkGateKeeper.accessAllowed());
    }

    @Test
    public void settings() throws Exception {
        assertEquals(corbaloc, System.getProperty("edu.sc.seis.gee.nameServiceCorbaLoc"));
        assertEquals(corbaloc, System.getProperty("ORBInitRef.NameService"));
        assertEquals("org.apache.log4j.FileAppender", System.getProperty("log4j.appender.R"));
        // Logging goes to a file appender writing GEE.log in the cache directory.
        assertEquals(CommonAccess.getCacheDirectory() + "/GEE.log", System.getProperty("log4j.appender.R.File"));
        assertTrue(new File(CommonAccess.getCacheDirectory(), "GEE.log").exists());
        access.resetActivity(false);
        // The config lists NoSuchTask before VersionTask. The unknown name gives no action, so
        // only one item reaches the Tasks menu.
        assertArrayEquals(new String[] {"NoSuchTask", "VersionTask"}, access.getConfigure().getInitialTasks());
        assertEquals(1, access.getMainFrame().getJMenuBar().getMenu(0).getItemCount());
    }
}
