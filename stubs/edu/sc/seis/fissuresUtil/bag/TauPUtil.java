// Plain stand-in for the TauP travel-time calculator: it keeps the model name and calculates nothing.
package edu.sc.seis.fissuresUtil.bag;

import edu.sc.seis.TauP.TauModelException;

public class TauPUtil {

    /**
     * Loads no model and never throws, unlike TauP's TauPUtil, which loads the named model.
     */
    public TauPUtil(String modelName) throws TauModelException {
        this.modelName = modelName;
    }

    private String modelName;
}
