/*
 * Organizer implementation with no members of its own.
 */
package edu.sc.seis.gee.organizer;

public class DataSetEventOrganizer implements Organizer {}
