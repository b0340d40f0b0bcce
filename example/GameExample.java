/*
 * Calls the plug-in's NativeLogger and VK entry points in the order a game script would, inside a
 * Robolectric activity, and prints each result. Init and Login run before any request. Each
 * request is sent, its RequestState field is polled until it leaves 0, and then the fields it
 * filled are printed. OpenUrl and Logout come last.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.evratec.nativelogger.NativeLogger;
import com.evratec.vkwrapper.VK;

import java.util.Arrays;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part (Unity is not rebuilt; Robolectric is the Android host): calls the
 * plug-in as a game script does and prints what comes back. Not a test: run it with
 * mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static final int GROUP = 42;

    /** Runs the main looper until the state field leaves 0, as the game polls it every frame. */
    private static int poll(IntSupplier state) {
        // Each request call first sets its state to 0 (VKTest checks this for GroupJoin). This
        // loop idles until the answer the stub posts to the main looper has run and set the state
        // to 1 or 2.
        while (state.getAsInt() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return state.getAsInt();
    }

    @Test
    public void play() {
        // Copies android.util.Log output, NativeLogger's and the plug-in's, to the console.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the package one signing certificate, so the fingerprint step of Init has one to
        // hash.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {new Signature("30820102")};

        NativeLogger.Info("Game", "Game started");
        VK.Init(activity, 5123456);
        VK.Login(activity);
        System.out.println("IsLoggedIn: " + VK.IsLoggedIn() + ", GetUserId: " + VK.GetUserId());

        VK.GetAvatarUrl();
        System.out.println("GetAvatarUrlRequestState: " + poll(() -> VK.GetAvatarUrlRequestState)
                + ", AvatarUrl: " + VK.AvatarUrl);
        VK.GroupIsMember(GROUP);
        System.out.println("GroupIsMemberRequestState: " + poll(() -> VK.GroupIsMemberRequestState)
                + ", GroupIsMemberResult: " + VK.GroupIsMemberResult);
        VK.GroupJoin(GROUP);
        System.out.println("GroupJoinRequestState: " + poll(() -> VK.GroupJoinRequestState));
        VK.GroupIsMember(GROUP);
        System.out.println("GroupIsMemberRequestState: " + poll(() -> VK.GroupIsMemberRequestState)
                + ", GroupIsMemberResult: " + VK.GroupIsMemberResult);
        // The stub's friends are users 201 to 204, so offset 0 and count 3 give 201, 202 and 203,
        // with FriendsAvailable 4.
        VK.GetFriendsList(0, 3);
        System.out.println("GetFriendsListRequestState: " + poll(() -> VK.GetFriendsListRequestState)
                + ", FriendsAvailable: " + VK.FriendsAvailable
                + ", FriendsIds: " + Arrays.toString(VK.FriendsIds)
                + ", FriendsNames: " + Arrays.toString(VK.FriendsNames)
                + ", FriendsAvatars: " + Arrays.toString(VK.FriendsAvatars));
        // Invites the first friend on that page, 201, whom the stub accepts, so the state should
        // reach 1.
        VK.FriendInvite(VK.FriendsIds[0]);
        System.out.println("FriendInviteRequestState: " + poll(() -> VK.FriendInviteRequestState));

        String url = "https://vk.com/club" + GROUP;
        ResolveInfo vkApp = new ResolveInfo();
        vkApp.activityInfo = new ActivityInfo();
        vkApp.activityInfo.packageName = "com.vkontakte.android";
        // Registers the VK app as a handler of the link, so OpenUrl binds the intent to
        // com.vkontakte.android instead of starting nothing.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), vkApp);
        VK.OpenUrl(activity, url);
        System.out.println("OpenUrl started: " + shadowOf(activity).getNextStartedActivity());

        VK.Logout();
        System.out.println("IsLoggedIn: " + VK.IsLoggedIn());
    }
}
