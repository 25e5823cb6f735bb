/*
 * Unit of work that a TaskAction runs when it is fired.
 */
package edu.sc.seis.gee.task;

public interface Task {

    void invoke();
}
