// Stand-in for the Alibaba Cloud feedback SDK's screen, written for this project and built in code:
// the user types a message and sends it to the feedback server (http://feedback.example/feedback,
// which the okhttputils stand-in's redirect setting can point elsewhere); an empty message is not
// sent. The views carry the app's ids "feedback_content" and "feedback_send" when it has them.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FeedbackActivity extends Activity {
    static final String URL = "http://feedback.example/feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("意见反馈");
        final EditText content = new EditText(this);
        content.setId(getResources().getIdentifier("feedback_content", "id", getPackageName()));
        content.setHint("请输入您的意见或建议");
        content.setMinLines(4);
        final Button send = new Button(this);
        send.setId(getResources().getIdentifier("feedback_send", "id", getPackageName()));
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = content.getText().toString().trim();
                if (message.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                send.setEnabled(false);
                OkHttpUtils.postString().url(URL).content(message).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        send.setEnabled(true);
                        Toast.makeText(FeedbackActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Toast.makeText(FeedbackActivity.this, "感谢您的反馈！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
        root.addView(title);
        root.addView(content);
        root.addView(send);
        setContentView(root);
    }
}
