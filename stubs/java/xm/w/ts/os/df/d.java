package xm.w.ts.os.df;

/** YouMi offer-wall stand-in: an offer app's download (progress, start, done, failed, installed). */
public interface d {
    void a(int adId, long downloadBytes, long adBytes, int progress, long cost);

    void b(int adId);

    void c(int adId);

    void d(int adId);

    void e(int adId);
}
