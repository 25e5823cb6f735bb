/*
 * Static, synchronized registry that builds each TaskAction once and adds it to the first menu of
 * the current main frame when it is created. A task named by a string is loaded by reflection from
 * this package. It is then registered under both its name and its own object, so the map holds
 * String and Task keys together.
 */
package edu.sc.seis.gee.task;

import edu.sc.seis.gee.FrameManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one TaskAction per task, each listed in the "Tasks" menu of the current frame. Actions are
 * found by task name or by the task itself.
 */
public class AllTasks {

    /**
     * Creates the task edu.sc.seis.gee.task.taskName on first use.
     * 
     * @return the action, or null if there is no such task.
     */
    public static synchronized TaskAction getTaskAction(String taskName) {
        TaskAction action = (TaskAction)actions.get(taskName);
        if(action == null) {
            try {
                // For example, "VersionTask" loads edu.sc.seis.gee.task.VersionTask. The class
                // needs an accessible no-argument constructor, or the call returns null.
                Class taskClass = Class.forName("edu.sc.seis.gee.task." + taskName);
                action = getTaskAction((Task)taskClass.getDeclaredConstructor().newInstance());
            } catch(ReflectiveOperationException e) {
                // A failed name is not cached, so each later call tries to load the class again.
                return null;
            }
            actions.put(taskName, action);
        }
        return action;
    }

    public static synchronized TaskAction getTaskAction(Task task) {
        TaskAction action = (TaskAction)actions.get(task);
        if(action == null) {
            action = new TaskAction(task);
            actions.put(task, action);
            // Items therefore appear in the menu in the order the tasks are first asked for.
            FrameManager.getManager().getCurrentMainFrame().getJMenuBar().getMenu(0).add(action);
        }
        return action;
    }

    /**
     * Forgets all actions, so the next activity starts with new, enabled ones.
     */
    public static synchronized void resetAll() {
        actions.clear();
    }

    /**
     * Keyed by task name and by task.
     */
    private static Map actions = new HashMap();
}
