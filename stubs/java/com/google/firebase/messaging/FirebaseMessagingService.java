// Stand-in for Firebase messaging (not served here): a push service. The host starts it the way
// the real one is started, with the MESSAGING_EVENT action and a data message in the extras, or
// with the NEW_TOKEN action and a "token" extra; it hands that on to onMessageReceived or
// onNewToken on a worker thread, one intent after the other.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                    String token = extras.getString("token");
                    FirebaseInstanceId.getInstance().setToken(token);
                    onNewToken(token);
                } else if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                    onMessageReceived(new RemoteMessage(extras));
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
