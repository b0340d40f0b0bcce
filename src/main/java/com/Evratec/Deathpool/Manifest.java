/*
 * Holds the cloud-to-device message permission name as a string constant.
 */
package com.Evratec.Deathpool;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.Evratec.Deathpool.gcm.permission.C2D_MESSAGE";
    }
}
