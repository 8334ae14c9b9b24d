/*
 * Untitled dialog with a transparent window. Its confirm button calls
 * CallShowHelper.startWxPay("3") and closes the dialog, and its close icon only closes it.
 */
package com.talreria.bobo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talreria.bobo.R;
import com.talreria.bobo.utils.CallShowHelper;

public class AdvanceVipDialog extends Dialog {

    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.iv_close)
    ImageView mIvClose;

    public AdvanceVipDialog(final Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_advance_vip, null);
        ButterKnife.bind(this, view);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallShowHelper.startWxPay("3");
                dismiss();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置对话框参数
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called after requestWindowFeature, because Android throws if a window feature is
        // requested once content is set.
        setContentView(view);
        // Outside touches do not dismiss the dialog, but setCancelable keeps its default, so the
        // back key still cancels it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
