/*
 * Rating prompt shown over MainActivity that closes only through its buttons. Close dismisses it;
 * quit dismisses it and finishes the activity; encourage does the same, also records has_grade in
 * ConfigPrefs and opens the app rating through GradeUtils.
 */
package com.talreria.bobo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talreria.bobo.R;
import com.talreria.bobo.activity.MainActivity;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.GradeUtils;
import com.talreria.bobo.utils.ScreenUtils;

public class GradeDialog extends Dialog {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.btn_quit)
    Button btnQuit;
    @BindView(R.id.btn_encourage)
    Button btnEncourage;

    /**
     * The context must be a MainActivity, since both quit and encourage cast it to one and call
     * finish.
     */
    public GradeDialog(final Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_grade, null);
        ButterKnife.bind(this, view);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((MainActivity) context).finish();
            }
        });
        btnEncourage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only this button sets has_grade; quit and close leave it unset.
                ConfigPrefs.putBoolean(context, "has_grade", true);
                ((MainActivity) context).finish();
                GradeUtils.rateApp(context);
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // Neither outside touches nor the back key close the dialog, so each exit goes through one
        // of the three click handlers.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int screenWidth = ScreenUtils.getScreenWidth();
            // The width is 90 percent of the screen width, truncated to whole pixels; a 1080-pixel
            // screen gives 972.
            params.width = (int) (screenWidth * 0.9);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
