// Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions, served only by JitPack):
// one or more permissions and whether all were granted.
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    /**
     * RxPermissions' Permission also has shouldShowRequestPermissionRationale; this stub does not.
     */
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
