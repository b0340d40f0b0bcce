package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the VK Android SDK's VKRequest: VK's servers can't be reached here, so the stand-in's
 * own small VK answers, in API 5.21's shapes, later on the main looper as the SDK does. It holds a few
 * users (the signed-in one and the others, its friends), the groups joined and the invites sent.
 */
public class VKRequest {
    /** id, first_name, last_name. */
    private static final String[][] USERS = {
            {"100", "Pavel", "Orlov"},
            {"201", "Ivan", "Petrov"},
            {"202", "Anna", "Smirnova"},
            {"203", "Oleg", "Sokolov"},
            {"204", "Maria", "Volkova"},
    };
    private static final Set<String> groups = new HashSet<String>();
    private static int lastRequestId;

    private final String method;
    private final VKParameters parameters;

    public VKRequest(String method, VKParameters parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = new JSONObject().put("response", answer());
                } catch (VKError error) {
                    listener.onError(error);
                    return;
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(new VKResponse(json));
            }
        });
    }

    private Object answer() throws VKError, JSONException {
        VKAccessToken token = VKAccessToken.currentToken();
        if (token == null || token.isExpired()) {
            throw new VKError(5, "User authorization failed: no valid access_token");
        }
        String scope = method.startsWith("groups.") ? "groups" : method.startsWith("apps.") ? "friends" : null;
        if (scope != null && !token.scopes.contains(scope)) {
            throw new VKError(15, "Access denied: no access to call this method");
        }
        String[] me = null;
        List<String[]> friends = new ArrayList<String[]>();
        for (String[] user : USERS) {
            if (user[0].equals(token.userId)) me = user; else friends.add(user);
        }
        switch (method) {
            case "groups.join":
                groups.add(required("group_id"));
                return 1;
            case "groups.isMember":
                return groups.contains(required("group_id")) ? 1 : 0;
            case "apps.sendRequest":
                String userId = required("user_id");
                for (String[] friend : friends) {
                    if (friend[0].equals(userId)) return ++lastRequestId;
                }
                throw new VKError(100, "One of the parameters specified was missing or invalid: user_id is not a friend");
            case "apps.getFriendsList":
                int offset = Integer.parseInt(optional("offset", "0"));
                int count = Integer.parseInt(optional("count", "20"));
                boolean extended = "1".equals(optional("extended", "0"));
                JSONArray items = new JSONArray();
                for (int i = offset; i < friends.size() && i < offset + count; i++) {
                    items.put(extended ? user(friends.get(i)) : Integer.parseInt(friends.get(i)[0]));
                }
                return new JSONObject().put("count", friends.size()).put("items", items);
            case "users.get":
                return new JSONArray().put(user(me));
            default:
                throw new VKError(3, "Unknown method passed: " + method);
        }
    }

    private String optional(String name, String otherwise) {
        return parameters.containsKey(name) ? String.valueOf(parameters.get(name)) : otherwise;
    }

    private String required(String name) throws VKError {
        if (!parameters.containsKey(name)) {
            throw new VKError(100, "One of the parameters specified was missing or invalid: " + name + " is undefined");
        }
        return String.valueOf(parameters.get(name));
    }

    /** The user's id and names, with the photos that "fields" asks for. */
    private JSONObject user(String[] user) throws JSONException {
        JSONObject object = new JSONObject().put("id", Integer.parseInt(user[0]))
                .put("first_name", user[1]).put("last_name", user[2]);
        for (String field : optional("fields", "").split(",")) {
            if (field.equals("photo_50") || field.equals("photo_200")) {
                object.put(field, "https://photos.invalid/" + user[0] + "/" + field + ".jpg");
            }
        }
        return object;
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        /**
         * Never called by this stub, which makes a single attempt; the SDK calls it after a failed
         * attempt that it will retry.
         */
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
