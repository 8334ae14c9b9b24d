package xm.w.ts.os;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the YouMi points manager: it keeps the listeners and the two switches, and
 * awards no points, so no listener is ever called.
 */
public class c {
    private static c instance;
    final List<a> balanceListeners = new ArrayList<a>();
    final List<b> earnListeners = new ArrayList<b>();
    boolean notify = true;
    boolean toast = true;

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    public void a(a listener) {
        balanceListeners.add(listener);
    }

    public void b(a listener) {
        balanceListeners.remove(listener);
    }

    public void a(b listener) {
        earnListeners.add(listener);
    }

    public void b(b listener) {
        earnListeners.remove(listener);
    }

    /** Notification on earning points. */
    public void a(boolean enabled) {
        notify = enabled;
    }

    /** Toast on earning points. */
    public void b(boolean enabled) {
        toast = enabled;
    }
}
