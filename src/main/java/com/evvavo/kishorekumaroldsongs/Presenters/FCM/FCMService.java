/*
 * Receives Firebase Cloud Messaging callbacks and acts on each one from the token or message it is
 * given; the service keeps no state between calls. On a new registration token it reports the
 * token to the backend through APICalls.sendFCMToken and announces it in-process with a local
 * "registrationComplete" broadcast. On a data message it builds a single notification. The tap
 * target comes from the "click_action" field and is another app's launcher, its store page, or
 * this app's SplashActivity. The optional "img_url" picture is downloaded inline before the
 * notification is posted.
 */
package com.evvavo.kishorekumaroldsongs.Presenters.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvavo.kishorekumaroldsongs.Models.BaseResponse;
import com.evvavo.kishorekumaroldsongs.Models.PromotionsResponse;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.Utils;
import com.evvavo.kishorekumaroldsongs.Presenters.Retrofit.APICalls;
import com.evvavo.kishorekumaroldsongs.Presenters.interfaces.RetrofitResponseCallback;
import com.evvavo.kishorekumaroldsongs.R;
import com.evvavo.kishorekumaroldsongs.Views.Activities.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Response;

public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token that is uploaded and broadcast is read again from FirebaseInstanceId rather
        // than taken from the token argument.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Utils.printLog("FCM TOKEN", refreshedToken);
        sendRegistrationToServer(refreshedToken);
        // Receivers registered with LocalBroadcastManager for the action "registrationComplete"
        // get the token under the extra "token". The broadcast goes out whether or not the upload
        // below was started, and without waiting for its asynchronous result.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Sends the token with the application id stored in shared preferences under "id". Without a
     * connection nothing is sent and nothing is kept for a later attempt. The callback is empty,
     * and APICalls.sendFCMToken never invokes it anyway.
     */
    private void sendRegistrationToServer(String newToken) {
        Utils.printLog(TAG, "sendRegistrationToServer: " + newToken);
        if (Utils.isNetworkConnected(this))
            APICalls.sendFCMToken(this, newToken, SharedPrefUtils.getSharedPrefValue(this, "id"), new RetrofitResponseCallback() {
                @Override
                public void onCompleteRetrofitResponse(Response<BaseResponse> response) {

                }

                @Override
                public void onCompletePromotionRetrofitResponse(Response<PromotionsResponse> response) {
                    //not used
                }
            });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only data payloads are handled. A message with an empty data map posts nothing and only
        // reaches the "From" log at the end.
        if (remoteMessage.getData().size() > 0) {
            String title = remoteMessage.getData().get("title");
            String pic_url = remoteMessage.getData().get("img_url");
            String message = remoteMessage.getData().get("message");

            Log.d("message", String.valueOf(message));

            String clickAction = remoteMessage.getData().get("click_action");
            // A payload without "click_action" opens the splash screen, as an empty one does.
            if (clickAction == null) clickAction = "";
            Log.d("package", clickAction);

            Intent intent;

            if (clickAction.length() > 0) {
                PackageManager packageManager = getBaseContext().getPackageManager();
                boolean isInstalled = true;

                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not on the
                    // device, and that exception is the only installed check.
                    packageManager.getPackageInfo(clickAction, PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    isInstalled = false;
                }

                if (!isInstalled) {
                    try {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + clickAction));
                        // A null from resolveActivity means no store app handles the market
                        // scheme. Throwing here reuses the catch block to fall back to the web
                        // store page.
                        if (intent.resolveActivity(packageManager) == null) throw new ActivityNotFoundException();
                    } catch (ActivityNotFoundException anfe) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + clickAction));
                    }
                } else {
                    // An installed package without a launcher activity opens its store page.
                    intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(clickAction);
                    if (intent == null) intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + clickAction));

                }

            } else {
                // Because of CLEAR_TOP, if SplashActivity is already in the task, the activities
                // above it are closed rather than a second copy being stacked.
                intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // The default notification sound is played directly. Any failure is printed and
            // ignored so the notification is still posted.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                ringtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Request code 0 is the same for every message, and FLAG_ONE_SHOT lets the pending
            // intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "fcm_default_channel");

            if (title != null) {
                mBuilder.setContentTitle(title);
            } else {
                mBuilder.setContentTitle("Kishore Kumar Old Songs");
            }

            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);

            // The picture is fetched synchronously before notify, so a slow download delays the
            // notification. A missing img_url makes new URL throw MalformedURLException. That
            // exception or an IOException leaves the notification without the big-picture style.
            try
            {
                URL url = new URL(pic_url);
                InputStream in = url.openConnection().getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
                bigPicStyle.bigPicture(bmp);
                mBuilder.setStyle(bigPicStyle);
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            mBuilder.setContentText(message);
            mBuilder.setContentIntent(pendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Android Oreo Notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later a notification on "fcm_default_channel" needs the channel
                // to exist, so the channel is registered before every notify. Registering an
                // existing id again does not change the importance the channel already has.
                NotificationChannel notificationChannel = new NotificationChannel("fcm_default_channel", "Kishore Kumar Old Songs", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            // The id is fixed at 1, so each new notification replaces the previous one still shown
            // instead of stacking.
            mNotificationManager.notify(1, mBuilder.build());
        }
        Log.d(TAG, "From: " + remoteMessage.getFrom());
    }

}
