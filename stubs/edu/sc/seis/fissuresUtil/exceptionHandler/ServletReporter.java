// Replacement for fissuresUtil's ServletReporter, which cannot be had here.
package edu.sc.seis.fissuresUtil.exceptionHandler;

import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts the report as text to the URL in the system property errorHandlerServlet.
 */
public class ServletReporter implements ExceptionReporter {

    public void report(String message, Throwable thrown, Map sections) throws IOException {
        HttpURLConnection conn = (HttpURLConnection)new URL(System.getProperty("errorHandlerServlet")).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
        PrintStream out = new PrintStream(conn.getOutputStream(), false, "UTF-8");
        out.println(message);
        thrown.printStackTrace(out);
        for(Iterator it = sections.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            out.println("--- " + entry.getKey());
            out.println(entry.getValue());
        }
        out.close();
        conn.getResponseCode();
        conn.disconnect();
    }
}
