// Replacement for fissuresUtil's MemoryDataSet, which cannot be had here.
package edu.sc.seis.fissuresUtil.xml;

import edu.iris.Fissures.AuditInfo;

/**
 * This stub keeps its constructor arguments but offers no getters, unlike fissuresUtil's
 * MemoryDataSet.
 */
public class MemoryDataSet implements DataSet {

    public MemoryDataSet(String id, String name, String owner, AuditInfo[] audit) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.audit = audit;
    }

    private String id, name, owner;

    private AuditInfo[] audit;
}
