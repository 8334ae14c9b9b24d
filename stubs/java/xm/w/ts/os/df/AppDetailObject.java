package xm.w.ts.os.df;

/** YouMi offer-wall stand-in: one offer's detail. */
public class AppDetailObject {
    int adId;
    String iconUrl;
    String taskSteps;
    String[] screenShotUrls = new String[0];
    int points;
    int adTaskStatus;

    public int getAdId() {
        return adId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String[] getScreenShotUrls() {
        return screenShotUrls;
    }

    public String getTaskSteps() {
        return taskSteps;
    }

    public int getPoints() {
        return points;
    }

    public int getAdTaskStatus() {
        return adTaskStatus;
    }
}
