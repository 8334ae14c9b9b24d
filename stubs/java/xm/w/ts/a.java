package xm.w.ts;

import android.content.Context;

/**
 * Plain stand-in for the YouMi offer-wall SDK's set-up object (the SDK ships obfuscated; the
 * member names are the ones the app calls). No offer wall is served: init only records the ids.
 */
public class a {
    private static a instance;
    String appId;

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** Init with the app id and secret, test mode and logging. */
    public void a(String appId, String appSecret, boolean test, boolean log) {
        this.appId = appId;
    }
}
