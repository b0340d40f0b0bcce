package com.vk.sdk;

import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the VK Android SDK's VKAccessToken: the token that VKSdk.login makes for the signed-in
 * user. One asked for with the "offline" scope never expires, any other after 24 hours.
 */
public class VKAccessToken {
    static VKAccessToken current;

    public final String accessToken = UUID.randomUUID().toString().replace("-", "");
    public final String userId;
    public final Set<String> scopes;
    private final long created = System.currentTimeMillis();

    VKAccessToken(String userId, Set<String> scopes) {
        this.userId = userId;
        this.scopes = scopes;
    }

    public static VKAccessToken currentToken() {
        // Returns only the in-memory token; the SDK's currentToken also restores a saved one from
        // shared preferences.
        return current;
    }

    public boolean isExpired() {
        return !scopes.contains("offline") && System.currentTimeMillis() - created > 24 * 60 * 60 * 1000L;
    }
}
