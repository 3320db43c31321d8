package com.selmeria.appdrawer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// @info gets triggered when you boot up the phone. we need to trigger the alarm right here.
public class RebootReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context parent, Intent intent)  {
        String action = intent.getAction();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
           Appdrawer.createSchedule(parent);
        }    
    }
}
