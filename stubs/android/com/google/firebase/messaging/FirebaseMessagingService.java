// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging 24.1.0 is AndroidX-based
// and needs Play services): a plain Service that hands each delivered message to onMessageReceived, and each
// delivered push token (an intent with the token as its "token" extra) to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Each intent started on the service (action com.google.firebase.MESSAGING_EVENT, the message's
 * data as string extras) becomes a RemoteMessage passed to onMessageReceived, on the thread that
 * delivers the intent; an intent with a "token" extra becomes one onNewToken call instead.
 * Nothing connects this to Firebase's servers.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
