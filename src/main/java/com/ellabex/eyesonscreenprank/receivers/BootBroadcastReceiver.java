/*
 * Starts ScreenService on any broadcast it receives when the boot option saved through Common is
 * on. The option is off unless it was set, following START_ON_BOOT.
 */
package com.ellabex.eyesonscreenprank.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellabex.eyesonscreenprank.services.ScreenService;
import com.ellabex.eyesonscreenprank.utils.Common;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Common.getBootEnabled(context)) {
            Intent serviceIntent = new Intent(context, ScreenService.class);
            context.startService(serviceIntent);
        }
    }

}
