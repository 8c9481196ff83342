/*
 * Stand-in for the WeChat SDK, a payment service that can't be had here. Its IWXAPI keeps what it
 * is given (the app ids registered, the requests sent) and never reports a payment.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<String> registered = new ArrayList<String>();
    public static final List<PayReq> sent = new ArrayList<PayReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registered.add(id);
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                sent.add(req);
                return true;
            }
        };
    }
}
