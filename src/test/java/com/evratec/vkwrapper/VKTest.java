/*
 * Tests the VK wrapper against the VK SDK stubs on Robolectric, each test starting after Init and
 * Login, so the stub has signed in user 100. Requests post their answers on the main looper, and
 * answer() runs them. A state is 0 while pending, then 1 on success or 2 on an error, when the
 * result fields are filled.
 */
package com.evratec.vkwrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class VKTest {
    private Activity activity;

    @Before
    public void initAndLogin() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One signing certificate for Init to fingerprint; the first test looks for the SHA-1 of
        // these bytes.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {new Signature("0102")};
        // The state fields are static and outlive a test, so each one starts at -1 and only this
        // test's calls can set it to 0, 1 or 2.
        VK.GroupJoinRequestState = VK.GroupIsMemberRequestState = VK.FriendInviteRequestState = -1;
        VK.GetFriendsListRequestState = VK.GetAvatarUrlRequestState = -1;
        VK.Init(activity, 5123456);
        VK.Login(activity);
    }

    /** The VK answers come on the main looper, as a game sees them on a later frame. */
    private static void answer() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initLogsTheFingerprintAndLoginMakesASessionUntilLogout() {
        boolean fingerprintLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VK PLUGIN")) {
            // Init should log the fingerprint under the tag VK PLUGIN, as the 40 uppercase hex
            // digits that the stub's VKUtil gives.
            fingerprintLogged |= item.msg.equals("Finger print: 0CA623E2855F2C75C842AD302FE820E41B4D197D");
        }
        assertTrue(fingerprintLogged);
        assertTrue(VK.IsLoggedIn());
        assertEquals(100, VK.GetUserId());
        assertFalse(VK.GetAccessToken().isEmpty());
        VK.Logout();
        assertFalse(VK.IsLoggedIn());
    }

    @Test
    public void groupJoinMakesAMemberDropsASecondCallAndSignedOutIsAnError() {
        VK.GroupIsMember(11);
        answer();
        assertEquals(1, VK.GroupIsMemberRequestState);
        assertEquals(0, VK.GroupIsMemberResult);

        VK.GroupJoin(11);
        assertEquals(0, VK.GroupJoinRequestState);
        // Sent while the join for 11 is still pending; the checks below show that 12 was never
        // joined, so this call is dropped.
        VK.GroupJoin(12);
        answer();
        assertEquals(1, VK.GroupJoinRequestState);
        VK.GroupIsMember(12);
        answer();
        assertEquals(0, VK.GroupIsMemberResult);
        VK.GroupIsMember(11);
        answer();
        assertEquals(1, VK.GroupIsMemberResult);

        VK.Logout();
        VK.GroupIsMember(11);
        answer();
        // Once signed out, the stub answers with an authorization error: the state is 2 and the
        // result stays 0.
        assertEquals(2, VK.GroupIsMemberRequestState);
        assertEquals(0, VK.GroupIsMemberResult);
    }

    @Test
    public void getFriendsListFillsOnlyThatPage() {
        VK.GetFriendsList(1, 2);
        answer();
        assertEquals(1, VK.GetFriendsListRequestState);
        // The stub's friends are every user but 100, that is 201 to 204, so offset 1 and count 2
        // give 202 and 203, while FriendsAvailable is the full 4.
        assertEquals(4, VK.FriendsAvailable);
        assertArrayEquals(new int[] {202, 203}, VK.FriendsIds);
        assertArrayEquals(new String[] {"Anna Smirnova", "Oleg Sokolov"}, VK.FriendsNames);
        assertArrayEquals(new String[] {"https://photos.invalid/202/photo_50.jpg",
                "https://photos.invalid/203/photo_50.jpg"}, VK.FriendsAvatars);
    }

    @Test
    public void friendInviteIsRefusedForSomeoneNotAFriend() {
        VK.FriendInvite(201);
        answer();
        assertEquals(1, VK.FriendInviteRequestState);
        // 999 is not among the stub's friends, unlike 201, so the stub refuses it and the state is
        // 2.
        VK.FriendInvite(999);
        answer();
        assertEquals(2, VK.FriendInviteRequestState);
    }

    @Test
    public void getAvatarUrlIsTheSignedInUsersPhoto200() {
        VK.GetAvatarUrl();
        answer();
        assertEquals(1, VK.GetAvatarUrlRequestState);
        // The stub builds photo URLs from the user id and the field name, so this shows a request
        // for photo_200 of user 100.
        assertEquals("https://photos.invalid/100/photo_200.jpg", VK.AvatarUrl);
    }

    @Test
    public void openUrlBindsToTheVkAppOnlyWhenItCanHandleTheLink() {
        String url = "https://vk.com/club11";
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        VK.OpenUrl(activity, url);
        // Nothing resolves the link yet, so no activity starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), handler("org.example.browser"));
        VK.OpenUrl(activity, url);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(url), started.getData());
        // Only a browser handles the link, so the intent carries no package.
        assertNull(started.getPackage());

        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), handler("com.vkontakte.android"));
        VK.OpenUrl(activity, url);
        // With the VK app among the handlers, the intent is bound to its package.
        assertEquals("com.vkontakte.android", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    private static ResolveInfo handler(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        return info;
    }
}
