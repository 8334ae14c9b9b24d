package xm.w.ts.os;

/** YouMi offer-wall stand-in: told when the points balance changes (never, here). */
public interface a {
    void a(float points);
}
