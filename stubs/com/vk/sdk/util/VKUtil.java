/*
 * Gives each signing certificate's SHA-1 for the package as 40 uppercase hex digits, or an empty
 * array if the package is unknown.
 */
package com.vk.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the VK Android SDK's VKUtil: the SHA-1 of each signing certificate of a package.
 */
public class VKUtil {
    public static String[] getCertificateFingerprint(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            String[] fingerprints = new String[signatures == null ? 0 : signatures.length];
            for (int i = 0; i < fingerprints.length; i++) {
                byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray());
                fingerprints[i] = String.format("%040X", new BigInteger(1, sha1));
            }
            return fingerprints;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return new String[0];
        }
    }
}
