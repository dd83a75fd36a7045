/*
 * Logs each new messaging token under the "Beta" tag and hands it to sendRegistrationToServer.
 */
package com.dalrodor.foodswitch.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        Log.d("Beta", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }
}
