/*
 * Parses the XML configuration once, on first need, and caches the Document, so a later change to
 * the property has no effect. setActivity picks an activity element by its exact name attribute.
 * The task getters collect the trimmed text of that activity's initialTask or inactiveTask
 * elements in document order. getElementsByTagName searches all descendants, so matching elements
 * nested at any depth count.
 */
package edu.sc.seis.gee.configurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the activities from the XML named by the system property edu.sc.seis.gee.configuration, a
 * file or else a class path resource. Each activity element has a name and lists its initialTask
 * and inactiveTask names. Until an activity is set, the first one is used.
 */
public class Configure {

    public void setActivity(String activityTag) throws ConfigurationException {
        NodeList activities = getDocument().getElementsByTagName("activity");
        // Stops at the first element with a matching name, so an activity with a duplicate name
        // later in the file is never chosen.
        for(int i = 0; i < activities.getLength(); i++) {
            Element element = (Element)activities.item(i);
            if(element.getAttribute("name").equals(activityTag)) {
                activity = element;
                return;
            }
        }
        // On no match the activity chosen before is kept.
        throw new ConfigurationException("Unknown activity " + activityTag);
    }

    public String[] getInitialTasks() throws ConfigurationException {
        return getTasks("initialTask");
    }

    public String[] getInactiveTasks() throws ConfigurationException {
        return getTasks("inactiveTask");
    }

    private String[] getTasks(String tagName) throws ConfigurationException {
        if(activity == null) {
            // The fallback is stored, so it stays in use until setActivity replaces it.
            activity = (Element)getDocument().getElementsByTagName("activity").item(0);
        }
        NodeList tasks = activity.getElementsByTagName(tagName);
        String[] names = new String[tasks.getLength()];
        for(int i = 0; i < names.length; i++) {
            // For example, "<initialTask> VersionTask </initialTask>" gives "VersionTask".
            names[i] = tasks.item(i).getTextContent().trim();
        }
        return names;
    }

    private Document getDocument() throws ConfigurationException {
        if(document == null) {
            String config = System.getProperty("edu.sc.seis.gee.configuration");
            // A path that exists on disk wins over a class path resource of the same name. A
            // missing resource gives a null stream, which the parser rejects, so it ends up as a
            // ConfigurationException like any other read or parse failure.
            try(InputStream in = new File(config).exists() ? new FileInputStream(config)
                    : getClass().getClassLoader().getResourceAsStream(config)) {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } catch(Exception e) {
                throw new ConfigurationException("Could not read configuration " + config, e);
            }
        }
        return document;
    }

    private Document document;

    private Element activity;
}
