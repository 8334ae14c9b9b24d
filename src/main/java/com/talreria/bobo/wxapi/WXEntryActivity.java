/*
 * Acts as the callback target for the WeChat SDK: each incoming intent, at creation or on reuse,
 * is handed to api.handleIntent, which dispatches to onReq or onResp, and both of those finish the
 * activity. A successful auth response starts an asynchronous HTTP exchange whose callbacks run
 * after finish() has already been called, so they use only the application context, ConfigPrefs
 * and RxBus.
 */
package com.talreria.bobo.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talreria.bobo.bean.event.LoginCompleteEvent;
import com.talreria.bobo.bean.event.WXAuthoFinishEvent;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.RxBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 微信登录回调：用code换取token，存入wx_openid、wx_access_token、wx_refresh_token后发布LoginCompleteEvent；
 * 授权失败或取消时发布WXAuthoFinishEvent
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback when this instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth response with ERR_OK goes on to the exchange; a cancel, a denial or any
        // other response type posts the failure event at once.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            fetchToken(((SendAuth.Resp) resp).code);
        } else {
            RxBus.getInstance().post(new WXAuthoFinishEvent());
        }
        // finish() runs without waiting for the HTTP reply, which is not tied to this activity.
        finish();
    }

    private void fetchToken(String code) {
        final Context context = getApplicationContext();
        OkHttpUtils.get()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                        + code + "&grant_type=authorization_code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        RxBus.getInstance().post(new WXAuthoFinishEvent());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = JSON.parseObject(response);
                            String openid = json.getString("openid");
                            // openid alone decides success: a reply of {} yields a null openid and
                            // falls through to the failure event.
                            if (!TextUtils.isEmpty(openid)) {
                                ConfigPrefs.putString(context, "wx_openid", openid);
                                // The tokens are read without checks and stored as the reply gives
                                // them.
                                ConfigPrefs.putString(context, "wx_access_token", json.getString("access_token"));
                                ConfigPrefs.putString(context, "wx_refresh_token", json.getString("refresh_token"));
                                RxBus.getInstance().post(new LoginCompleteEvent());
                                // return skips the failure post below, so a successful reply does
                                // not also post WXAuthoFinishEvent.
                                return;
                            }
                        } catch (Exception e) {
                            // Text that is not JSON lands here and ends in the failure event
                            // below.
                            e.printStackTrace();
                        }
                        RxBus.getInstance().post(new WXAuthoFinishEvent());
                    }
                });
    }
}
