package xm.w.ts.os;

import java.util.ArrayList;

/** YouMi offer-wall stand-in: the orders that earned points. */
public class EarnPointsOrderList extends ArrayList<Object> {
}
