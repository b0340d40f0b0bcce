/*
 * Checks that the generated Manifest classes of the three packages give C2D_MESSAGE the same
 * permission string, comparing the second and third to the first.
 */
package com.evratec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ManifestTest {
    @Test
    public void thePermissionNameIsTheSameInAllThreePackages() {
        assertEquals(com.Evratec.Deathpool.Manifest.permission.C2D_MESSAGE, com.eltenix.android.Manifest.permission.C2D_MESSAGE);
        assertEquals(com.Evratec.Deathpool.Manifest.permission.C2D_MESSAGE, com.vk.sdk.Manifest.permission.C2D_MESSAGE);
    }
}
