/*
 * Marker interface for organizers; it declares no methods.
 */
package edu.sc.seis.gee.organizer;

public interface Organizer {}
