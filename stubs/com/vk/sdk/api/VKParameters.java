package com.vk.sdk.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the VK Android SDK's VKParameters: a request's parameters by name.
 */
public class VKParameters extends LinkedHashMap<String, Object> {
    public VKParameters(Map<String, Object> values) {
        super(values);
    }

    /** Keys and values in turn. */
    public static VKParameters from(Object... keysAndValues) {
        VKParameters parameters = new VKParameters(new LinkedHashMap<String, Object>());
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            parameters.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return parameters;
    }
}
