/*
 * Drives FCMService in Robolectric by starting it with Firebase messaging intents and checking
 * what it produces: the notification under id 1, where a tap on it leads, and what a new token
 * triggers. Each test resets the ReplacementServer first. Every check idles the main looper until
 * the result appears, because network replies are posted to that looper.
 */
package com.evvavo.kishorekumaroldsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Presenters.FCM.FCMService;
import com.evvavo.kishorekumaroldsongs.Presenters.httputils.HttpService;
import com.evvavo.kishorekumaroldsongs.Views.Activities.SplashActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Reset per test so deviceTokens starts empty.
        server = Host.server();
    }

    /**
     * A data message with text, a click_action and an image on the backend's host; a null title
     * leaves the title extra out so the default title can be checked.
     */
    private static Intent message(String title, String clickAction) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("message", "Listen now")
                .putExtra("click_action", clickAction)
                .putExtra("img_url", HttpService.BASE_LINK.replace("apis/", "thumbnails/news.png"));
        return title == null ? message : message.putExtra("title", title);
    }

    private Notification deliver(Intent intent) throws Exception {
        // Clears the previous notification so the wait below sees the new one, which reuses id 1.
        notifications.cancelAll();
        Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);
        // The notification appears only after work queued on the main looper runs, so this idles
        // until id 1 exists.
        Host.idleUntil(() -> shadowOf(notifications).getNotification(1) != null);
        return shadowOf(notifications).getNotification(1);
    }

    private static Intent tap(Notification notification) {
        // The intent that the notification's PendingIntent would launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void dataMessagePostsOneNotification() throws Exception {
        // An empty click_action means a tap opens SplashActivity.
        Notification notification = deliver(message("New song", ""));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("fcm_default_channel", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel("fcm_default_channel"));
        assertEquals("New song", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Listen now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A big picture is set, so the image at img_url was fetched.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(SplashActivity.class.getName(), tap(notification).getComponent().getClassName());

        // A message with only a title and no click_action also opens SplashActivity.
        Notification bare = deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("title", "Bare"));
        assertEquals(SplashActivity.class.getName(), tap(bare).getComponent().getClassName());
    }

    private PackageInfo install(String packageName) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(installed);
        return installed;
    }

    @Test
    public void tapOpensTheInstalledAppOrItsStorePageAndTheTitleHasADefault() throws Exception {
        // Registers a package with a launcher activity so the package manager can resolve a launch
        // intent for it.
        PackageInfo installed = install("com.evvavo.rafioldsongs");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = installed.packageName;
        launcher.activityInfo.name = installed.packageName + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName), launcher);

        // Installed with a launcher: the tap starts that activity directly.
        assertEquals(installed.packageName + ".Main", tap(deliver(message("New song", installed.packageName))).getComponent().getClassName());

        // Installed but with no launcher entry: the tap goes to the store app link instead.
        install("com.evvavo.widgets");
        assertEquals("market://details?id=com.evvavo.widgets", tap(deliver(message("New song", "com.evvavo.widgets"))).getDataString());

        // No store app is installed here, so the store's web site opens.
        Notification notInstalled = deliver(message(null, "com.evvavo.latasongs"));
        assertEquals("https://play.google.com/store/apps/details?id=com.evvavo.latasongs", tap(notInstalled).getDataString());
        // Without a title extra, the app name is used.
        assertEquals("Kishore Kumar Old Songs", notInstalled.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void newTokenIsSentWithTheStoredIdAndBroadcast() throws Exception {
        // The stored id becomes application_id in the upload.
        SharedPrefUtils.saveSharedPrefValue(context, "id", "7");
        // One-slot array so the anonymous receiver can hand the value back.
        String[] broadcast = new String[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = intent.getStringExtra("token");
            }
        }, new IntentFilter("registrationComplete"));

        Robolectric.buildService(FCMService.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-42"))
                .create().startCommand(0, 1);
        // The broadcast and the server upload complete separately, so the wait covers both.
        Host.idleUntil(() -> broadcast[0] != null && !server.deviceTokens.isEmpty());
        assertEquals("token-42", broadcast[0]);
        assertEquals(Map.of("id", "token-42", "application_id", "7"), server.deviceTokens.get(0));
        // FirebaseInstanceId reports the new token afterwards.
        assertEquals("token-42", FirebaseInstanceId.getInstance().getToken());
    }
}
