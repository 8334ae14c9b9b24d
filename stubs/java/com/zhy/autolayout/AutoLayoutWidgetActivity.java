// Stand-in for the AutoLayout library (com.zhy.autolayout), written for this project: the activity
// base class. It adds nothing to RxAppCompatActivity (which supplies bindToLifecycle()), because
// the app declares no design size to scale from.
package com.zhy.autolayout;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class AutoLayoutWidgetActivity extends RxAppCompatActivity {
}
