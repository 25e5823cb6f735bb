// Replacement for fissuresUtil's HTTPChecker, which cannot be had here.
package edu.sc.seis.fissuresUtil.netConnChecker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SUCCESSFUL on any HTTP answer from the URL, FAILED when none comes.
 */
public class HTTPChecker implements ConnChecker {

    public HTTPChecker(String description, String url) {
        this.description = description;
        this.url = url;
    }

    public void run() {
        status = ConnStatus.TRYING;
        try {
            HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.getResponseCode();
            conn.disconnect();
            status = ConnStatus.SUCCESSFUL;
        } catch(IOException e) {
            status = ConnStatus.FAILED;
        }
    }

    public ConnStatus getStatus() {
        return status;
    }

    private static final int TIMEOUT = 4000;

    private String description;

    private String url;

    private volatile ConnStatus status = ConnStatus.UNKNOWN;
}
