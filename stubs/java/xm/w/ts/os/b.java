package xm.w.ts.os;

import android.content.Context;

/** YouMi offer-wall stand-in: told when offers earn points (never, here). */
public interface b {
    void a(Context context, EarnPointsOrderList orders);
}
