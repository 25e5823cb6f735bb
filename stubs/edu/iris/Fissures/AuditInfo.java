// Stand-in for the Fissures IDL struct AuditInfo, which cannot be had here.
package edu.iris.Fissures;

public final class AuditInfo {

    public String who;

    public String what;

    public AuditInfo(String who, String what) {
        this.who = who;
        this.what = what;
    }
}
