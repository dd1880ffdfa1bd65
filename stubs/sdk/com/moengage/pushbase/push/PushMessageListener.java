// Stand-in for MoEngage's PushMessageListener (the MoEngage SDK is not served by any registry
// here): on a notification click its default opens the app's launcher activity with the payload.
package com.moengage.pushbase.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PushMessageListener {
    public void onHandleRedirection(Activity activity, Bundle payload) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            launch.putExtras(payload);
            activity.startActivity(launch);
        }
    }
}
