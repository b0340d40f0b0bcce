package com.vk.sdk.api;

/**
 * Stand-in for the VK Android SDK's VKError: a VK API error, with its code and message.
 */
public class VKError extends Exception {
    public final int errorCode;

    public VKError(int errorCode, String errorMessage) {
        super(errorMessage);
        // The API's error code goes straight into errorCode here; in the SDK an API error has
        // errorCode VK_API_ERROR, with the API's own code in apiError.
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "VKError " + errorCode + ": " + getMessage();
    }
}
