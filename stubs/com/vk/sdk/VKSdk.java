package com.vk.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Stand-in for the VK Android SDK's VKSdk: VK's app and login page can't be reached here, so login
 * signs in the stand-in's own VK user at once (id 100, the first of VKRequest's users).
 */
public class VKSdk {
    static int appId;
    static String apiVersion;

    public static void customInitialize(Context context, int appId, String apiVersion) {
        VKSdk.appId = appId;
        VKSdk.apiVersion = apiVersion;
    }

    public static void login(Activity activity, String... scope) {
        VKAccessToken.current = new VKAccessToken("100", new HashSet<String>(Arrays.asList(scope)));
    }

    public static boolean isLoggedIn() {
        // Ignores expiry, unlike the SDK, whose isLoggedIn also requires an unexpired token.
        return VKAccessToken.current != null;
    }

    public static void logout() {
        VKAccessToken.current = null;
    }
}
