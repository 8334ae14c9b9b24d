package xm.w.ts.os.df;

import java.io.Serializable;

/** YouMi offer-wall stand-in: one offer in the list. */
public class AppSummaryObject implements Serializable {
    String packageName;
    String iconUrl;
    int points;
    int adTaskStatus;

    public String getPackageName() {
        return packageName;
    }

    public int getPoints() {
        return points;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getAdTaskStatus() {
        return adTaskStatus;
    }
}
