// Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common, not served): a plain stand-in that
// only logs its start; nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "analytics stand-in started for " + context.getPackageName() + ", device type " + deviceType);
    }
}
