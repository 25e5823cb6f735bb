/*
 * Checked exception for a failure caused by having no network.
 */
package edu.sc.seis.gee;

/**
 * Thrown where code finds the network off. The error reporters set up in CommonAccess.init ignore
 * it.
 */
public class NoNetworkException extends Exception {

    public NoNetworkException(String message) {
        super(message);
    }
}
