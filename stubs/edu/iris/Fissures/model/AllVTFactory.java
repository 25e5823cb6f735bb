// Plain stand-in for the Fissures value type factories: the stubs define no value types.
package edu.iris.Fissures.model;

public class AllVTFactory {

    /**
     * Registers nothing with the ORB, unlike the Fissures class, which registers its value type
     * factories.
     */
    public void register(org.omg.CORBA_2_3.ORB orb) {}
}
