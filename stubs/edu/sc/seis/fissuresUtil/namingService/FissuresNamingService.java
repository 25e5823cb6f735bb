// Replacement for fissuresUtil's FissuresNamingService, which cannot be had here.
package edu.sc.seis.fissuresUtil.namingService;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

public class FissuresNamingService {

    public FissuresNamingService(ORB orb) {
        this.orb = orb;
    }

    public void setNameServiceCorbaLoc(String corbaLoc) {
        this.corbaLoc = corbaLoc;
    }

    /**
     * Resolved from the corbaloc if one is set, else from the ORB's initial reference.
     */
    public NamingContext getRootContext() throws InvalidName {
        org.omg.CORBA.Object root = corbaLoc == null ? orb.resolve_initial_references("NameService")
                : orb.string_to_object(corbaLoc);
        return NamingContextHelper.narrow(root);
    }

    private ORB orb;

    private String corbaLoc;
}
