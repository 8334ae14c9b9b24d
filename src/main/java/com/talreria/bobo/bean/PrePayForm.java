/*
 * A holder for a prepay order's fields, whose snake_case names are kept in both the fields and the
 * accessors. Each getter and setter stores or returns its value as given. The one piece of logic
 * is toString, which serializes the whole object to JSON through fastjson.
 */
package com.talreria.bobo.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class PrePayForm {
    private String appid;
    private String body;
    private String mch_id;
    private String nonce_str;
    private String notify_url;
    private String out_trade_no;
    /**
     * package is a Java keyword and can't name a field. The field is therefore packageX, and this
     * annotation maps it to and from the JSON key "package".
     */
    @JSONField(name = "package")
    private String packageX;
    private String prepayid;
    /**
     * retcode is a primitive int, so a form built without it reads 0 rather than being absent.
     */
    private int retcode;
    private String retmsg;
    private String sign;
    private String spbill_create_ip;
    /**
     * timestamp is a long while total_fee is a String, so fastjson writes timestamp as a JSON
     * number and total_fee as a quoted JSON string.
     */
    private long timestamp;
    private String total_fee;
    private String trade_type;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSpbill_create_ip() {
        return spbill_create_ip;
    }

    public void setSpbill_create_ip(String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    /**
     * Logging a form or joining it into a string prints its JSON. fastjson reads the values
     * through the getters, takes the "package" key from the field's annotation, and leaves null
     * fields out under its default settings.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
