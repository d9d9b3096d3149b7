// Stand-in for the Umeng analytics SDK (its served jars fail the JVM's verifier): records nothing remote.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * init only logs deviceType, ignoring its other arguments.
 */
public class UMConfigure {

    private static final String TAG = "UMConfigure";

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d(TAG, "init deviceType=" + deviceType);
    }
}
