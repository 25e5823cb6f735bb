// Replacement for fissuresUtil's ExceptionReporter, which cannot be had here.
package edu.sc.seis.fissuresUtil.exceptionHandler;

import java.util.Map;

public interface ExceptionReporter {

    /** sections maps each section name to its text. */
    void report(String message, Throwable thrown, Map sections) throws Exception;
}
