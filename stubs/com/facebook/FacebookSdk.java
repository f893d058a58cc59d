// Stand-in for the Facebook Android SDK (com.facebook): the sign-in service is not rebuilt here.
package com.facebook;

import android.content.Context;

/**
 * Stand-in: keeps the application context for the other stand-in classes.
 */
public final class FacebookSdk {
    private static Context sContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }

    static synchronized Context getApplicationContext() {
        return sContext;
    }
}
