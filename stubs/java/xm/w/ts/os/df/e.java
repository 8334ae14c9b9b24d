package xm.w.ts.os.df;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the YouMi custom offer wall: it has no offers. A page request answers an
 * empty list to the handler, a detail request answers null, and nothing is downloaded.
 */
public class e {
    private static e instance;
    final List<d> downloadListeners = new ArrayList<d>();

    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** Start of the offer wall's session. */
    public void a() {
    }

    /** End of the offer wall's session. */
    public void b() {
    }

    /** Loads a page of offers of the given type; the list arrives as the handler's msg.obj. */
    public void a(int type, int page, int count, Handler handler) {
        Message msg = handler.obtainMessage();
        msg.obj = new AppSummaryObjectList();
        handler.sendMessage(msg);
    }

    public void a(AppSummaryObject summary, c<AppDetailObject> callback) {
        callback.a(null);
    }

    /** Opens or downloads the offer's app. */
    public void a(Activity activity, AppDetailObject detail) {
    }

    public void a(d listener) {
        if (listener != null) {
            downloadListeners.add(listener);
        }
    }

    public void b(d listener) {
        downloadListeners.remove(listener);
    }
}
