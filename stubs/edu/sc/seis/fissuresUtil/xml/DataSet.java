// Replacement for fissuresUtil's DataSet, which cannot be had here.
package edu.sc.seis.fissuresUtil.xml;

/**
 * This stub declares no methods, unlike fissuresUtil's DataSet, which declares accessors.
 */
public interface DataSet {}
