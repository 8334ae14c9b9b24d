/*
 * Dialog with a close image and a confirm button. Confirm starts a WeChat payment through
 * CallShowHelper.startWxPay with the argument "2" and then dismisses; close only dismisses.
 * Outside touches do not close it.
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

public class IntermediateVipDialog extends Dialog {
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    public IntermediateVipDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_intermediate_vip, null);
        // Binding must come before the listeners below, because it is what assigns mIvClose and
        // mBtnConfirm.
        ButterKnife.bind(this, view);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The payment call is made before dismiss, so it starts while the dialog is still
                // showing.
                CallShowHelper.startWxPay("2");
                dismiss();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });

        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

}
