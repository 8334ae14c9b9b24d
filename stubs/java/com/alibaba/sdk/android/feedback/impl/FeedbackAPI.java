// Stand-in for the Alibaba Cloud feedback SDK (com.alibaba.sdk.android.feedback), written for this
// project. Feedback is an outside service: this opens nothing and only logs.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {
    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "feedback service not available");
    }
}
