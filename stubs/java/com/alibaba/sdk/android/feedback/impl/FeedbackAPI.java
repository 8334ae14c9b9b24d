// Stand-in for the Alibaba Cloud feedback SDK (com.alibaba.sdk.android.feedback), written for this
// project: openFeedbackActivity opens FeedbackActivity, a small feedback screen of its own, from the
// running application.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.content.Intent;

public class FeedbackAPI {
    public static void openFeedbackActivity() throws ReflectiveOperationException {
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        app.startActivity(new Intent(app, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
