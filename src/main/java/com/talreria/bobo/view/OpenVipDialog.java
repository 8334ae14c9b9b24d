/*
 * Dialog whose single image starts a WeChat payment: a tap posts openid, nickName and productId as
 * a JSON body, and the string response is parsed into a PrePayForm whose fields fill a WeChat
 * PayReq sent through the WeChat API. The post runs asynchronously via OkHttpUtils, so the dialog
 * dismisses right after issuing it and the callback runs later using the captured activity.
 * Touching outside also closes it.
 */
package com.talreria.bobo.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talreria.bobo.R;
import com.talreria.bobo.bean.PrePayForm;
import com.talreria.bobo.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class OpenVipDialog extends Dialog {
    @BindView(R.id.iv_open_vip)
    ImageView mIvOpenVip;

    public OpenVipDialog(final Activity activity, final String openId, final String nickName, final String productId) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_open_vip, null);
        ButterKnife.bind(this, view);
        mIvOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are the constructor arguments captured at creation, so every tap on this
                // dialog sends the same three fields.
                Map<String, Object> params = new HashMap<>();
                params.put("openid", openId);
                params.put("nickName", nickName);
                params.put("productId", productId);
                OkHttpUtils.postString()
                        .url("https://api.example/doc/pkwxpay/payid.htm")
                        .content(JSON.toJSONString(new JSONObject(params)))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {

                            }

                            @Override
                            public void onResponse(String response, int i) {
                                // Handing the raw body to the helper keeps all parsing inside its
                                // try block.
                                handlePrepayResponse(response, i);

                            }

                            private void handlePrepayResponse(String s, int id) {
                                // Any exception here, including a null form from an unparseable
                                // body failing at toString, lands in the catch, so no payment
                                // request is sent and nothing is shown.
                                try {
                                    PrePayForm prePayForm = JSON.parseObject(s, PrePayForm.class);
                                    Logger.t("wxpay").d((Object) prePayForm.toString());
                                    String appid = prePayForm.getAppid();
                                    prePayForm.getBody();

                                    String mch_id = prePayForm.getMch_id();
                                    String nonce_str = prePayForm.getNonce_str();
                                    prePayForm.getNotify_url();
                                    prePayForm.getOut_trade_no();
                                    String packageX = prePayForm.getPackageX();
                                    String prepayid = prePayForm.getPrepayid();
                                    prePayForm.getRetcode();
                                    prePayForm.getRetmsg();
                                    String sign = prePayForm.getSign();
                                    prePayForm.getSpbill_create_ip();
                                    long timestamp = prePayForm.getTimestamp();
                                    prePayForm.getTotal_fee();
                                    prePayForm.getTrade_type();
                                    // Mapping into the request: mch_id becomes partnerId and
                                    // packageX becomes packageValue; appid, prepayid, nonce_str
                                    // and sign keep their meaning.
                                    PayReq request = new PayReq();
                                    request.appId = appid;
                                    request.partnerId = mch_id;
                                    request.prepayId = prepayid;
                                    request.nonceStr = nonce_str;
                                    // PayReq takes the timestamp as a string, so the long is
                                    // converted by concatenation; 42 becomes "42".
                                    request.timeStamp = "" + timestamp;
                                    request.packageValue = packageX;
                                    request.sign = sign;
                                    // The toast appears before sendReq, so it shows even if the
                                    // WeChat call then throws.
                                    ToastUtils.showToastQuietly(activity, "正常调起支付");
                                    WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID").sendReq(request);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                // Runs as soon as execute returns, without waiting for the response.
                dismiss();
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

    }

}
