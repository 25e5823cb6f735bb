// Replacement for fissuresUtil's FilterReporter, which cannot be had here.
package edu.sc.seis.fissuresUtil.exceptionHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Passes on all but throwables of the listed classes.
 */
public class FilterReporter implements ExceptionReporter {

    public FilterReporter(ExceptionReporter reporter, List classes) {
        this.reporter = reporter;
        this.classes = classes;
    }

    public void report(String message, Throwable thrown, Map sections) throws Exception {
        for(Iterator it = classes.iterator(); it.hasNext();) {
            if(((Class)it.next()).isInstance(thrown)) {
                return;
            }
        }
        reporter.report(message, thrown, sections);
    }

    private ExceptionReporter reporter;

    private List classes;
}
