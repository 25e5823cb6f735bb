// Replacement for fissuresUtil's GlobalExceptionHandler, which cannot be had here.
package edu.sc.seis.fissuresUtil.exceptionHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each exception to every reporter, with the text of each added file as a named section.
 */
public class GlobalExceptionHandler {

    public static synchronized void add(ExceptionReporter reporter) {
        reporters.add(reporter);
    }

    public static synchronized void add(String name, File file) {
        sectionFiles.put(name, file);
    }

    public static void handle(Throwable thrown) {
        handle(thrown.toString(), thrown);
    }

    public static synchronized void handle(String message, Throwable thrown) {
        Map sections = new LinkedHashMap();
        for(Iterator it = sectionFiles.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            try {
                sections.put(entry.getKey(), new String(Files.readAllBytes(((File)entry.getValue()).toPath())));
            } catch(IOException e) {
                sections.put(entry.getKey(), e.toString());
            }
        }
        for(Iterator it = reporters.iterator(); it.hasNext();) {
            try {
                ((ExceptionReporter)it.next()).report(message, thrown, sections);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static List reporters = new ArrayList();

    private static Map sectionFiles = new LinkedHashMap();
}
