package com.vk.sdk.api;

/**
 * Stand-in for the VK Android SDK's VKApi: the requests for the VK methods that the plug-in calls.
 */
public class VKApi {
    public static Groups groups() {
        return new Groups();
    }

    public static Users users() {
        return new Users();
    }

    public static class Groups {
        public VKRequest join(VKParameters parameters) {
            return new VKRequest("groups.join", parameters);
        }

        public VKRequest isMember(VKParameters parameters) {
            return new VKRequest("groups.isMember", parameters);
        }
    }

    public static class Users {
        public VKRequest get(VKParameters parameters) {
            return new VKRequest("users.get", parameters);
        }
    }
}
