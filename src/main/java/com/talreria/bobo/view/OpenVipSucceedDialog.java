/*
 * Dialog declaring a confirm button and a success-content text view as bound fields, which its
 * unbinder assigns by id and clears.
 */
package com.talreria.bobo.view;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.talreria.bobo.R;

public class OpenVipSucceedDialog extends Dialog {
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tv_open_vip_succeed_content)
    TextView mTvOpenVipSucceedContent;

    protected OpenVipSucceedDialog() {
        super(null);
    }
}
