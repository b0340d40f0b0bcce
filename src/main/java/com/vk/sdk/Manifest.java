/*
 * Exposes the same cloud-to-device message permission string under this package.
 */
package com.vk.sdk;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.Evratec.Deathpool.gcm.permission.C2D_MESSAGE";
    }
}
