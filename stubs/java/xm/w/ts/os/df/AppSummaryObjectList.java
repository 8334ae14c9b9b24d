package xm.w.ts.os.df;

import java.util.ArrayList;

/** YouMi offer-wall stand-in: a page of offers. */
public class AppSummaryObjectList extends ArrayList<AppSummaryObject> {
}
