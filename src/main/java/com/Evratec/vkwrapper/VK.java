/*
 * Wraps the VK SDK in static methods that start requests and in public static fields that a caller
 * polls for results, instead of taking callbacks. Each request kind has its own state field: -1
 * before the first call, 0 while a request is pending, 1 on success, 2 on an error or bad JSON,
 * and 3 after a failed attempt. A start method refuses to run while its state is 0. Otherwise it
 * sets the state to 0 and runs the request with one shared listener, which writes the state and
 * any parsed values. Init sets up the SDK with the app id, Login and the token getters use the
 * SDK's session, and OpenUrl opens a link, preferring the VK app.
 */
package com.evratec.vkwrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.util.VKUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VK {

    /**
     * Only GroupJoin sets this to 0, and only groupJoinListener moves it to 1, 2 or 3, so a caller
     * can poll it after each join.
     */
    public static int GroupJoinRequestState = -1;

    /**
     * One listener serves every GroupJoin call, so the state always reflects the most recent
     * request.
     */
    private static VKRequest.VKRequestListener groupJoinListener = new VKRequest.VKRequestListener() {
        @Override
        public void onComplete(VKResponse response) {
            super.onComplete(response);
            GroupJoinRequestState = 1;
            log("Groups Join OnComplete " + response.json.toString());
        }

        @Override
        public void onError(VKError error) {
            super.onError(error);
            GroupJoinRequestState = 2;
            error("Groups Join OnError " + error.toString());
        }

        @Override
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
            super.attemptFailed(request, attemptNumber, totalAttempts);
            GroupJoinRequestState = 3;
            error("Groups Join Attempt failed " + attemptNumber + " " + totalAttempts);
        }
    };

    public static int GroupIsMemberRequestState = -1;
    /**
     * Holds the integer found under "response". Every failure path resets it to 0, so after state
     * 2 or 3 it never holds a value from an earlier success.
     */
    public static int GroupIsMemberResult = 0;

    private static VKRequest.VKRequestListener groupIsMemberListener = new VKRequest.VKRequestListener() {
        @Override
        public void onComplete(VKResponse response) {
            try {
                // With {"response":1} this stores 1. If the key is missing or is not an int,
                // getInt throws, and the handler sets state 2 and returns before super.onComplete
                // is called.
                GroupIsMemberResult = response.json.getInt("response");
            } catch (JSONException e) {
                GroupIsMemberResult = 0;
                GroupIsMemberRequestState = 2;
                error("Groups IsMember JSON Error: " + e.toString());
                return;
            }

            super.onComplete(response);
            GroupIsMemberRequestState = 1;
            log("Groups IsMember OnComplete Value: " + GroupIsMemberResult);
        }

        @Override
        public void onError(VKError error) {
            GroupIsMemberResult = 0;
            super.onError(error);
            GroupIsMemberRequestState = 2;
            error("Groups IsMember OnError " + error.toString());
        }

        @Override
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
            GroupIsMemberResult = 0;
            super.attemptFailed(request, attemptNumber, totalAttempts);
            GroupIsMemberRequestState = 3;
            error("Groups IsMember Attempt failed " + attemptNumber + " " + totalAttempts);
        }
    };

    public static int FriendInviteRequestState = -1;

    private static VKRequest.VKRequestListener friendInviteListener = new VKRequest.VKRequestListener() {
        @Override
        public void onComplete(VKResponse response) {
            super.onComplete(response);
            FriendInviteRequestState = 1;
            log("Friends Invite OnComplete " + response.toString());
        }

        @Override
        public void onError(VKError error) {
            super.onError(error);
            FriendInviteRequestState = 2;
            error("Friends Invite OnError " + error.toString());
        }

        @Override
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
            super.attemptFailed(request, attemptNumber, totalAttempts);
            FriendInviteRequestState = 3;
            error("Friends Invite Attempt failed " + attemptNumber + " " + totalAttempts);
        }
    };

    public static int GetFriendsListRequestState = -1;
    /**
     * Holds the server's "count" field, read apart from the items array, so it need not equal the
     * length of the arrays below.
     */
    public static int FriendsAvailable = 0;
    /**
     * These three arrays run in parallel: index i in each describes the same friend. They start
     * empty so they are never null before the first success.
     */
    public static int FriendsIds[] = new int[0];
    public static String FriendsNames[] = new String[0];
    public static String FriendsAvatars[] = new String[0];

    private static VKRequest.VKRequestListener getFriendsListListener = new VKRequest.VKRequestListener() {
        @Override
        public void onComplete(VKResponse response) {
            super.onComplete(response);
            try {
                JSONObject object = response.json.getJSONObject("response");
                FriendsAvailable = object.getInt("count");
                JSONArray items = object.getJSONArray("items");
                // New arrays replace the old ones on each success, so they hold only the latest
                // page. If an item lacks a field, the exception leaves these new arrays partly
                // filled and sets state 2.
                FriendsIds = new int[items.length()];
                FriendsNames = new String[items.length()];
                FriendsAvatars = new String[items.length()];
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    FriendsIds[i] = item.getInt("id");
                    // First and last name are joined by one space, so "Ann" and "Lee" give "Ann
                    // Lee".
                    FriendsNames[i] = item.getString("first_name") + " " + item.getString("last_name");
                    FriendsAvatars[i] = item.getString("photo_50");
                }
                GetFriendsListRequestState = 1;
                log("Get Friends List OnComplete " + response.json.toString());
            } catch (JSONException e) {
                GetFriendsListRequestState = 2;
                error("Get Friends List JSON error " + e.toString());
            }
        }

        @Override
        public void onError(VKError error) {
            super.onError(error);
            GetFriendsListRequestState = 2;
            error("Get Friends List OnError " + error.toString());
        }

        @Override
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
            super.attemptFailed(request, attemptNumber, totalAttempts);
            GetFriendsListRequestState = 3;
            error("Get Friends List Attempt failed " + attemptNumber + " " + totalAttempts);
        }
    };

    public static int GetAvatarUrlRequestState = -1;
    /**
     * Empty until the first success. On a failure it keeps its previous value, so read it only
     * when the state is 1.
     */
    public static String AvatarUrl = "";

    private static VKRequest.VKRequestListener getAvatarUrlListener = new VKRequest.VKRequestListener() {
        @Override
        public void onComplete(VKResponse response) {
            super.onComplete(response);
            try {
                // Reads only the first object of the "response" array. An empty array throws
                // JSONException, which ends in state 2.
                JSONObject object = response.json.getJSONArray("response").getJSONObject(0);
                AvatarUrl = object.getString("photo_200");
                GetAvatarUrlRequestState = 1;
                log("Get Avatar Url OnComplete " + object.toString());
            } catch (JSONException e) {
                GetAvatarUrlRequestState = 2;
                error("Get Avatar Url JSON error " + e.toString());
            }
        }

        @Override
        public void onError(VKError error) {
            super.onError(error);
            GetAvatarUrlRequestState = 2;
            error("Get Avatar Url OnError " + error.toString());
        }

        @Override
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
            super.attemptFailed(request, attemptNumber, totalAttempts);
            GetAvatarUrlRequestState = 3;
            error("Get Avatar Url Attempt failed " + attemptNumber + " " + totalAttempts);
        }
    };

    public static String GetAccessToken() {
        // currentToken() can be null, which IsLoggedIn checks for; here a null token would throw,
        // so check IsLoggedIn first.
        return VKAccessToken.currentToken().accessToken;
    }

    public static int GetUserId() {
        // The SDK keeps userId as a string, and parseInt throws NumberFormatException if it is not
        // numeric.
        return Integer.parseInt(VKAccessToken.currentToken().userId);
    }

    private static void log(String message) {
        Log.i("VK PLUGIN", message);
    }

    private static void error(String message) {
        Log.e("VK PLUGIN", message);
    }

    public static void Init(Activity activity, int appId) {
        // Logs the package name and each signing-certificate fingerprint before the SDK is
        // initialized with the app id and API version "5.21".
        String[] fingerprints = VKUtil.getCertificateFingerprint(activity, activity.getPackageName());
        log("Package name: " + activity.getPackageName());
        for (int i = 0; i < fingerprints.length; i++) {
            log("Finger print: " + fingerprints[i]);
        }

        VKSdk.customInitialize(activity, appId, "5.21");
    }

    public static void Login(Activity activity) {
        // The requested scopes cover the calls below: "groups" for the group requests and
        // "friends" for the friends list.
        VKSdk.login(activity, "friends", "offline", "groups");
    }

    public static boolean IsLoggedIn() {
        // The null check comes before isExpired, so short-circuit evaluation returns false instead
        // of throwing when no token exists.
        return VKSdk.isLoggedIn()
                && VKAccessToken.currentToken() != null
                && !VKAccessToken.currentToken().isExpired();
    }

    public static void Logout() {
        VKSdk.logout();
    }

    public static void GroupJoin(int id) {
        // Allows one pending request of this kind at a time. A second call while the state is 0
        // only logs and returns, so callers must poll the state before retrying.
        if (GroupJoinRequestState == 0) {
            log("GroupJoin (" + id + ") failed! Previous request in progress!");
            return;
        }

        // Set before execution so that a call arriving before the listener fires is rejected. The
        // listener is the only code that moves the state off 0.
        GroupJoinRequestState = 0;

        // A LinkedHashMap keeps the parameters in insertion order when VKParameters is built from
        // it.
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("group_id", id);

        VKRequest request = VKApi.groups().join(new VKParameters(values));
        request.executeWithListener(groupJoinListener);
    }

    public static void GroupIsMember(int id) {
        if (GroupIsMemberRequestState == 0) {
            log("GroupIsMember (" + id + ") failed! Previous request in progress!");
            return;
        }

        // Same guard-then-mark order as GroupJoin. Callers should read GroupIsMemberResult only
        // once this state is 1.
        GroupIsMemberRequestState = 0;

        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("group_id", id);

        VKRequest request = VKApi.groups().isMember(new VKParameters(values));
        request.executeWithListener(groupIsMemberListener);
    }

    public static void FriendInvite(int id) {
        if (FriendInviteRequestState == 0) {
            log("FriendInvite (" + id + ") failed! Previous request in progress!");
            return;
        }

        FriendInviteRequestState = 0;

        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("user_id", id);
        // The request goes out with type "invite" and the fixed app name "Deathpool" for the user
        // given by id.
        values.put("type", "invite");
        values.put("name", "Deathpool");

        // The request is built from the method name "apps.sendRequest" rather than through a VKApi
        // helper.
        VKRequest request = new VKRequest("apps.sendRequest", new VKParameters(values));
        request.executeWithListener(friendInviteListener);
    }

    public static void GetFriendsList(int offset, int count) {
        if (GetFriendsListRequestState == 0) {
            log("GetFriendsList (offset: " + offset + ", count: " + count +") failed! Previous request in progress!");
            return;
        }

        GetFriendsListRequestState = 0;

        Map<String, Object> values = new LinkedHashMap<String, Object>();
        // extended=1 together with fields=photo_50 asks for user objects, whose id, first_name,
        // last_name and photo_50 keys the listener reads.
        values.put("extended", 1);
        // offset and count page through the list. For example, offset 20 with count 20 asks for
        // the third through fourth tens of friends, and the arrays are sized to whatever items
        // come back.
        values.put("offset", offset);
        values.put("count", count);
        values.put("type", "invite");
        values.put("fields", "photo_50");

        VKRequest request = new VKRequest("apps.getFriendsList", new VKParameters(values));
        request.executeWithListener(getFriendsListListener);
    }

    public static void GetAvatarUrl() {
        if (GetAvatarUrlRequestState == 0) {
            log("GetAvatarUrl failed! Previous request in progress!");
            return;
        }

        GetAvatarUrlRequestState = 0;

        // No user id is passed; the request asks only for photo_200, which the listener reads from
        // the first returned user.
        VKRequest request = VKApi.users().get(VKParameters.from("fields", "photo_200"));
        request.executeWithListener(getAvatarUrlListener);
    }

    public static void OpenUrl(Activity activity, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        final PackageManager packageManager = activity.getPackageManager();
        // With flags 0 this lists every activity that can view the URL. An empty list makes the
        // method return without starting anything, which avoids ActivityNotFoundException.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(i, 0);
        if (!resInfo.isEmpty()) {
            // Prefer the VK app when it can handle the link
            for (ResolveInfo ri : resInfo) {
                // Entries with no activityInfo have no package name to compare, so they are
                // skipped.
                if (ri.activityInfo == null)
                    continue;
                // If the VK app is among the handlers, the intent is pinned to its package.
                // Otherwise the intent stays implicit and the system picks the handler.
                if ("com.vkontakte.android".equals(ri.activityInfo.packageName)) {
                    i.setPackage(ri.activityInfo.packageName);
                    break;
                }
            }
        } else {
            return;
        }

        activity.startActivity(i);
    }
}
