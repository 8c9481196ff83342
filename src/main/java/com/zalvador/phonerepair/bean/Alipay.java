package com.zalvador.phonerepair.bean;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Runs the Alipay SDK off the main thread and reports to the handler: what 1 carries the pay
 * result text, what 2 whether an Alipay account is on the device.
 */
public class Alipay {
    private Activity activity;
    private Handler handler;

    public Alipay(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 检查是否存在支付宝账户
     */
    public void check() {
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = new PayTask(activity).checkAccountIfExist();
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 调用支付宝支付
     */
    public void pay(String subject, String body, String price, String orderId) {
        final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject
                + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = new PayTask(activity).pay(orderInfo);
                handler.sendMessage(msg);
            }
        }.start();
    }
}
