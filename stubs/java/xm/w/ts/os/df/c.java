package xm.w.ts.os.df;

/** YouMi offer-wall stand-in: receives loaded data. */
public interface c<T> {
    void a(T data);
}
