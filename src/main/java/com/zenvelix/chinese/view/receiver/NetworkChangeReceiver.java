package com.zenvelix.chinese.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by PandaApplication for the system's connectivity changes; passes each one on as the
 * app's own "NetworkChange" broadcast, which the resumed RouteActivity hands to its page.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(context.getPackageName() + ".NetworkChange"));
    }
}
