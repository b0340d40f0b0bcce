package com.vk.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the VK Android SDK's VKResponse: the answer's JSON.
 */
public class VKResponse {
    public final JSONObject json;

    VKResponse(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
