// Stand-in for the TauP model error, which cannot be had here.
package edu.sc.seis.TauP;

public class TauModelException extends Exception {

    public TauModelException(String message) {
        super(message);
    }
}
