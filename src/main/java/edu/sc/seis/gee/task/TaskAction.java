/*
 * Swing action that takes the simple class name of its task as its label and calls the task's
 * invoke on the firing thread, which is the event thread for menu clicks.
 */
package edu.sc.seis.gee.task;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs one Task, named by the task's class.
 */
public class TaskAction extends AbstractAction {

    public TaskAction(Task task) {
        super(task.getClass().getSimpleName());
        this.task = task;
    }

    public void actionPerformed(ActionEvent e) {
        task.invoke();
    }

    private Task task;
}
