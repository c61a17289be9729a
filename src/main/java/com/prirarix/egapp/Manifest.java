/*
 * Holds the INSTALL_PACKAGES permission name as a string constant.
 */
package com.prirarix.egapp;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
    }
}
